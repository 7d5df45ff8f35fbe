/*
 * One class serves both a tag group and a single tag: son holds child tags of the same type, so
 * they nest to any depth. The data can be written to and read back from a Parcel.
 */
package com.fenrimex.team.lexbst.ui.activity.release.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A house tag group or one tag of it; is_default tags are always shown, selected marks those chosen.
 */
public class HouseReleaseTagBean implements Parcelable {

    private String id;
    private String pid;
    private String type;
    private String name;
    /**
     * is_default and selected are kept as strings exactly as they arrive, not as booleans.
     */
    private String is_default;
    private String selected;
    private List<HouseReleaseTagBean> son;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIs_default() {
        return is_default;
    }

    public String getSelected() {
        return selected;
    }

    public List<HouseReleaseTagBean> getSon() {
        return son;
    }

    public HouseReleaseTagBean() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field. son is rebuilt through CREATOR for each child, and a
     * null son, written as a null list, comes back as null.
     */
    protected HouseReleaseTagBean(Parcel in) {
        id = in.readString();
        pid = in.readString();
        type = in.readString();
        name = in.readString();
        is_default = in.readString();
        selected = in.readString();
        son = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pid);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(is_default);
        dest.writeString(selected);
        dest.writeTypedList(son);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this field. It builds every instance read from a Parcel, including each
     * child in son.
     */
    public static final Creator<HouseReleaseTagBean> CREATOR = new Creator<HouseReleaseTagBean>() {
        @Override
        public HouseReleaseTagBean createFromParcel(Parcel in) {
            return new HouseReleaseTagBean(in);
        }

        @Override
        public HouseReleaseTagBean[] newArray(int size) {
            return new HouseReleaseTagBean[size];
        }
    };
}
