/*
 * Turns an order detail bean and a feature id into byte chunks for printing.
 */
package com.fenrimex.team.lexbst.widge.bluetooth.printutil;

import com.fenrimex.team.lexbst.ui.bean.BrandOrderDetailBean;

import java.util.List;

public interface PrintDataMaker {

    List<byte[]> getPrintData(int featureId, BrandOrderDetailBean data);

}
