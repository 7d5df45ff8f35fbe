/*
 * Groups four lists a goods form picks from. Units are plain strings, while categories, types and
 * specialty categories are id and text pairs. No setters exist, so each list stays null until
 * filled reflectively.
 */
package com.fenrimex.team.lexbst.ui.bean;

import java.util.List;

/**
 * The units, categories and types a goods item can take.
 */
public class UnitDataBean {
    /**
     * Each element is a unit name as it should be shown; there is no id beside it.
     */
    private List<String> unit_list;
    private List<CateListBean> cate_list;
    private List<TypeListBean> type_list;
    /**
     * The field name and the element type name differ: the specialty_cate_list key holds
     * SpecicatialProductDataBean items.
     */
    private List<SpecicatialProductDataBean> specialty_cate_list;

    public List<String> getUnit_list() {
        return unit_list;
    }

    public List<CateListBean> getCate_list() {
        return cate_list;
    }

    public List<TypeListBean> getType_list() {
        return type_list;
    }

    public List<SpecicatialProductDataBean> getSpecialty_cate_list() {
        return specialty_cate_list;
    }

    /**
     * Like the other pair types, it keeps its id as text, so the id should be passed back
     * unchanged rather than parsed.
     */
    public static class CateListBean {
        private String id;
        private String cate_name;

        public String getId() {
            return id;
        }

        public String getCate_name() {
            return cate_name;
        }
    }

    public static class TypeListBean {
        private String id;
        private String type_text;

        public String getId() {
            return id;
        }

        public String getType_text() {
            return type_text;
        }
    }

    public static class SpecicatialProductDataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
