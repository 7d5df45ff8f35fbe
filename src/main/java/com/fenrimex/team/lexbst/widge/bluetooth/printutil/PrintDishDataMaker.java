/*
 * Turns a desk detail bean and a feature id into byte chunks for printing.
 */
package com.fenrimex.team.lexbst.widge.bluetooth.printutil;

import com.fenrimex.team.lexbst.ui.bean.BrandDeskDetailBean;

import java.util.List;

public interface PrintDishDataMaker {

    List<byte[]> getPrintData(int featureId, BrandDeskDetailBean data);

}
