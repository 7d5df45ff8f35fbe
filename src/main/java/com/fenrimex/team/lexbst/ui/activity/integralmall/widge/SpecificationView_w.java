/*
 * Shows a bottom-sheet dialog where the user picks one option per specification category, sets a
 * quantity, then either hands the choice to a callback or posts it to the cart endpoint. Each
 * option bean carries a mark string ("1" selectable, "2" selected, "3" disabled) and a filt flag
 * that shields it from re-evaluation. A tag tap toggles the option, rewrites marks across every
 * category from the selected options' supportId lists, and redraws the list. refreshView then
 * joins the selected ids into a key, matches it against the spec list, and shows that spec's price
 * and stock or falls back to the base product. setDataSouce should come before setBaseData so the
 * prompt can list category names, and setBaseData must precede any tag tap because refreshView may
 * redraw from the base data.
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.integralmall.model.GoodsSpecDataBean;
import com.fenrimex.team.lexbst.ui.activity.integralmall.model.MaekDetailData;
import com.fenrimex.team.lexbst.ui.activity.integralmall.model.ParetSpecData;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.flowlayout.FlowLayout;
import com.fenrimex.team.lexbst.widge.flowlayout.TagAdapter;
import com.fenrimex.team.lexbst.widge.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SpecificationView_w  implements View.OnClickListener{
    /**
     * Only the value 1 makes submit hand the selection to callBackContent; the default -1, like
     * any other value, posts it to the cart endpoint.
     */
    private int type=-1;
    private Context  mContext;
    private List<GoodsSpecDataBean> mGoodsspecdatabeanlist =new ArrayList<>();
    private Dialog  dialog;
    private CallBackContent  callBackContent;
    private View mView;
    private ImageView    goodIv;
    private TextView     tv_goods_name;
    private TextView     tv_goods_price;
    private TextView     etAmount;
    private RecyclerView   goods_spec_recycle;
    private TextView        tv_goods_stock_count;
    private  TextView   tv_goods_classf;
    /**
     * Quantity shown in etAmount; starts at 1 and is clamped to the resolved spec's stock by
     * setAttrData and setBuyNum.
     */
    private  int  goodNum=1;
    /**
     * -2 means no full combination is resolved (refreshView resets it to this). Any negative value
     * is treated as unlimited, 0 as sold out, and a positive value caps goodNum.
     */
    private  int  goodsStock =-2;
    private    MaekDetailData   mMaekDetailData;
    /**
     * Set only by setAttrData when canAddCart(true) finds a matching spec; submit does nothing
     * while it is null.
     */
    private      GoodsSpecDataBean  curSelectSpeData;
    /**
     * Receives the spec id, the quantity as text, the goods id and the price, only when type is 1.
     */
    public interface  CallBackContent{
             void   callBackData(String  cartid,String  buynum,String goods_id,String price);
    }
    /**
     * The null guard makes the dialog and view get built once, so show and dimiss can call this
     * freely. The cast requires mContext to be an Activity, otherwise a ClassCastException is
     * thrown.
     */
    private  void  init(){
        if (dialog==null||mView==null){
            dialog =new Dialog(mContext,R.style.ActionSheetDialogStyle);
            mView  = ((Activity)mContext).getLayoutInflater().inflate(R.layout.goods_spec_layout,null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.btnDecrease).setOnClickListener(this);
            mView.findViewById(R.id.btnIncrease).setOnClickListener(this);
            mView.findViewById(R.id.tv_sure_add_shop_cart).setOnClickListener(this);
            mView.findViewById(R.id.image_cance).setOnClickListener(this);
            goodIv= mView.findViewById(R.id.good_iv);
            tv_goods_name=mView.findViewById(R.id.tv_goods_name);
            tv_goods_price=mView.findViewById(R.id.tv_goods_price);
            etAmount =mView.findViewById(R.id.etAmount);
            goods_spec_recycle  =mView.findViewById(R.id.goods_spec_recycle);
            tv_goods_stock_count  =mView.findViewById(R.id.tv_goods_stock_count);
            tv_goods_classf  =mView.findViewById(R.id.tv_goods_classf);
            initAdepter();

        }

    }

    private CateSpeAdapter cateSpeAdapter;
    /**
     * Vertical list with one row per category; each row holds a tag flow of that category's
     * options.
     */
    private void  initAdepter(){
        goods_spec_recycle.setLayoutManager(new LinearLayoutManager(mContext));
        cateSpeAdapter =new CateSpeAdapter();
        goods_spec_recycle.setAdapter(cateSpeAdapter);
    }

    /**
     * Calling init here creates the adapter at once, so setDataSouce works right after
     * construction.
     */
    public    SpecificationView_w(Context context,CallBackContent callBackContent){
        this.callBackContent=callBackContent;
        mContext =context;
        init();

    }

    /**
     * Sizes the window after show(): full width and 80% of screen height, e.g. 2000 px tall gives
     * 1600 px. If the window is null, it is shown unstyled.
     */
    public   void  show(){
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window==null)return;
        //设置dialog在屏幕底部，从底部弹出
        window.setGravity(android.view.Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (metrics.heightPixels * 0.8);
        window.setAttributes(lp);
    }
    /**
     * init guarantees dialog exists, so the null check is only a guard.
     */
    private   void  dimiss(){
        init();
        if (dialog!=null){
            dialog.dismiss();
        }
    }

    public void setType(int type){
        this.type=type;
    }
    /**
     * The beans are mutated in place later, since the selection logic writes marks and filt flags
     * straight onto them.
     */
    public void setDataSouce(List<ParetSpecData.InfoBean.CateListBean>  datas){
            cateSpeAdapter.setNewData(datas);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Stops at 0, so 1 can drop to 0; submit then refuses to proceed with a zero quantity.
            case   R.id.btnDecrease://-
                if (goodNum<=0){
                    return;
                }
                goodNum=goodNum-1;
                setBuyNum();

                break;
            case   R.id.btnIncrease://+
                // With no resolved spec (-2) or unlimited stock (-1) there is no upper bound.
                if (goodsStock==-2||goodsStock==-1){
                    goodNum =goodNum+1;
                    setBuyNum();
                }else {
                    // A quantity equal to stock still passes this check, and setBuyNum then clamps
                    // it back: stock 5, goodNum 5 becomes 6, then returns to 5.
                    if (goodNum>goodsStock||goodsStock==0){
                        return;
                    }
                    goodNum=goodNum+1;
                    setBuyNum();
                }
                break;
            case  R.id.image_cance://关闭弹窗
                dimiss();

                break;
            case  R.id.tv_sure_add_shop_cart://提交购物车


                // canAddCart(false) only tests whether the selection forms a known spec key
                // without touching the views. The toast reuses tv_goods_classf, which resetBaeView
                // fills with the prompt naming the unselected categories.
                if (!canAddCart(false)){
                    ToastUtil.showShortToast(tv_goods_classf.getText().toString().trim());
                    return;
                }
                if (goodNum<=0){
                    return;
                }
                // The dialog is dismissed only when a spec has been resolved; otherwise it stays
                // open.
                if (curSelectSpeData!=null){
                    if (type==1){
                        if (callBackContent!=null){
                            callBackContent.callBackData(curSelectSpeData.getId(),goodNum+"" ,
                                    curSelectSpeData.getGoods_id(),curSelectSpeData.getPrice());
                        }
                    }else {
                        sureAddShopCart();
                    }
                    dimiss();
                }

                break;

        }
    }
    private    void  sureAddShopCart(){

        addShopCrat(curSelectSpeData.getGoods_id(),goodNum+"",curSelectSpeData.getId(),curSelectSpeData.getPrice());
    }
    /**
     * Builds a JSON body with the goods id, quantity, spec id and the stored token, then posts it
     * without waiting; the outcome is reported only by a toast.
     */
    private void  addShopCrat(String   goods_id,String  number,String  goods_spec_id,String  price){
        try {
            JSONObject jo =new JSONObject();
            jo.put("goods_id",goods_id);
            jo.put("number",number);
            jo.put("goods_spec_id",goods_spec_id);
            jo.put("token",HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "market/cart/insert", jo.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        // The response is parsed with the client's Gson into RequestBean, and its
                        // message is toasted; parse errors are caught and printed.
                        RequestBean  requestBean =BstRequestClient.getInstance().getGson().fromJson(response,RequestBean.class);
                        ToastUtil.showShortToast(requestBean.getMessage());

                    }catch (Exception   e){
                          e.printStackTrace();
                    }

                }

                @Override
                public void finish() {

                }
            });
        }catch (Exception   e){
            e.printStackTrace();
        }

    }
    /**
     * Toggles the tapped option, then redraws the list and re-resolves the spec.
     */
    private  void  selectSpe(int  cateIndex ,int  position){
     ParetSpecData.InfoBean.CateListBean cateListBean=    cateSpeAdapter.getData().get(cateIndex);
     ParetSpecData.InfoBean.CateListBean.SpecListBean  specListBean =cateListBean.getSpec_list().get(position);
          //当前可以点击
            if("1".equals(specListBean.getMark())){
                specListBean.setMark("2");
                specListBean.setFilt(true);
                selectSpe(cateIndex,position,specListBean);
            }else {//取消选中
                specListBean.setMark("1");
                specListBean.setFilt(false);
                // A deselect cannot be undone locally, so every mark is rebuilt from the remaining
                // selections.
                resetForCancle();
            }


       // Rebinding every row gives each TagFlowLayout a fresh SpeAdapter, which restyles the tags
       // from the new marks.
       cateSpeAdapter.notifyDataSetChanged();
       refreshView();
    }
    /**
     * Applies a newly selected option in two passes: clear the old choice in its own category,
     * then narrow every other category to what the new option supports.
     */
    private  void  selectSpe(int  cateIndex , int  position, ParetSpecData.InfoBean.CateListBean.SpecListBean  selectSpeListBean){
        //1处理当前列
        for (int  i=0;i<cateSpeAdapter.getData().size();i++){

            ParetSpecData.InfoBean.CateListBean  cateListBean=cateSpeAdapter.getData().get(i);
            for (int j=0;j<cateListBean.getSpec_list().size();j++){
                ParetSpecData.InfoBean.CateListBean.SpecListBean  specListBean =cateListBean.getSpec_list().get(j);
                // Pass 1: an older "2" in the same category is released, and resetChangeCate
                // re-enables the other-category options the new choice supports.
                if (i==cateIndex&&j!=position){
                    if ("2".equals(specListBean.getMark())){//选中过,就取消
                        specListBean.setMark("1");
                        specListBean.setFilt(false);
                        resetChangeCate(selectSpeListBean,cateListBean.getCate_id());//重置其他的 禁选的项目按钮
                    }

                }
            }

        }
        //2 处理其他 (必须在第一个执行完之后，再执行改内容)
        for (int  i=0;i<cateSpeAdapter.getData().size();i++){

            ParetSpecData.InfoBean.CateListBean  cateListBean=cateSpeAdapter.getData().get(i);
            for (int j=0;j<cateListBean.getSpec_list().size();j++){
                ParetSpecData.InfoBean.CateListBean.SpecListBean  specListBean =cateListBean.getSpec_list().get(j);

                // Pass 2 only touches options whose filt is false, so selected options and ones
                // already disabled stay as they are. This is why pass 1 must run first:
                // resetChangeCate clears filt on supported options so this pass can mark them "1".
                if (i!=cateIndex){
                    //其他类别中，当前选中项支持的参数可选，其余禁选
                    if (!specListBean.isFilt()){
                        if ("2".equals(specListBean.getMark())){//已选中
                            continue;
                        }else  if (selectSpeListBean.getSupportId().contains(specListBean.getId())){
                            specListBean.setMark("1");
                            specListBean.setFilt(false);
                        }else {
                            specListBean.setMark("3");
                            specListBean.setFilt(true);
                        }
                    }

                }

            }

        }


    }

    /**
     * 取消某项选择时，重置所有项目，再按剩余的选中项重新计算可选状态
     */
    private  void  resetForCancle(){


          // Snapshot taken before the wipe below erases all marks. The option just deselected is
          // already "1", so it is not included.
          Map<Integer,Integer>  selectCatePosi =     getSelectCatePosi();

              for (ParetSpecData.InfoBean.CateListBean cateListBean :cateSpeAdapter.getData() ){//这里面有多少项目 便遍历多少次
               for (ParetSpecData.InfoBean.CateListBean.SpecListBean specListBean :cateListBean.getSpec_list() ){
                       specListBean.setFilt(false);
                            specListBean.setMark("1");
               }
         }
         // Replays each surviving choice through the three-argument selectSpe in HashMap key
         // order, each replay narrowing the other categories further.
         for (int   cateIndex :selectCatePosi.keySet()){
                 Log.e("resetForCancle",cateIndex+" "+selectCatePosi.get(cateIndex));
                 ParetSpecData.InfoBean.CateListBean.SpecListBean  specListBean  =  cateSpeAdapter.getData().get(cateIndex).getSpec_list().get(selectCatePosi.get(cateIndex));
                 specListBean.setMark("2");
                 specListBean.setFilt(true);
                 selectSpe(cateIndex,selectCatePosi.get(cateIndex),specListBean);
         }


    }
    /**
     * First re-enables disabled options outside currentSelectCateId that currentSpe supports;
     * then, if other selections remain, disables options in still-unselected categories not shared
     * by them.
     */
    private  void resetChangeCate(ParetSpecData.InfoBean.CateListBean.SpecListBean   currentSpe,String   currentSelectCateId){


        for (ParetSpecData.InfoBean.CateListBean cateListBean :cateSpeAdapter.getData() ) {
            if (cateListBean.getCate_id().equals(currentSelectCateId)){
                continue;
            }
            for (ParetSpecData.InfoBean.CateListBean.SpecListBean specListBean :cateListBean.getSpec_list()) {
                if ("3".equals(specListBean.getMark())){
                    if (currentSpe.getSupportId().contains(specListBean.getId())){
                        specListBean.setFilt(false);
                        specListBean.setMark("1");
                    }
                }
            }
        }

        // currentSpe is itself already marked "2", so hasOtherSelect excludes it by id to ask
        // whether anything else is selected.
        if (hasOtherSelect(currentSpe)){//处理类型是 重置之后 还有其他选项 ，但是还有没选的项目大类 ，比如说还有没选的其他项目
            // Ids found in the supportId lists of at least two selected options.
            List<String>   occurSelectIdsList =getOccurSelectIds();
            List<String>  otherCatsIds =getSelectCateCateId();
            // Categories that already have a selection are skipped; only empty categories are
            // narrowed.
            for (int i=0;i<cateSpeAdapter.getData().size();i++){
                if (otherCatsIds.contains(cateSpeAdapter.getData().get(i).getCate_id())){
                    continue;
                }
                List<ParetSpecData.InfoBean.CateListBean.SpecListBean>  specListBeanList =cateSpeAdapter.getData().get(i).getSpec_list();
                for (ParetSpecData.InfoBean.CateListBean.SpecListBean specListBean :specListBeanList ) {
                    if ("2".equals(specListBean.getMark())){
                        continue;
                    }
                    if (specListBean.isFilt()){
                        continue;
                    }
                    if (!occurSelectIdsList.contains(specListBean.getId())){
                          specListBean.setMark("3");
                          specListBean.setFilt(true);
                    }
                }
            }

        }


    }
    /**
     * Cate ids of categories holding at least one "2"; break adds each category at most once.
     */
    private List<String>    getSelectCateCateId(){
            List<String >  otherCatsIds =new ArrayList<>();
        for (ParetSpecData.InfoBean.CateListBean cateListBean :cateSpeAdapter.getData() ) {
          for (ParetSpecData.InfoBean.CateListBean.SpecListBean specListBean  :cateListBean.getSpec_list()){
               if ("2".equals(specListBean.getMark())){
                    otherCatsIds.add(cateListBean.getCate_id());
                    break;
               }
          }
        }


        return otherCatsIds;
    }
    /**
     * Gathers every selected option's supportId entries, then keeps values that appear more than
     * once. Example: lists [a,b] and [b,c] give [b]. An id present three times is added three
     * times, which is harmless since callers only use contains.
     */
    private List<String>    getOccurSelectIds(){
        List<String>    occurSelectIds =new ArrayList<>();
        for (ParetSpecData.InfoBean.CateListBean cateListBean :cateSpeAdapter.getData() ) {
            for (ParetSpecData.InfoBean.CateListBean.SpecListBean specListBean  :cateListBean.getSpec_list()) {
                if ("2".equals(specListBean.getMark())){
                    occurSelectIds.addAll(specListBean.getSupportId());
                }
            }
        }
        List<String>   occurSelectIdsList =new ArrayList<>();
        for(int i=0;i<occurSelectIds.size()-1;i++){//首先循环所有数据进行比对
            for(int j=i+1;j<occurSelectIds.size();j++){//对其他数据进行遍历
                if(occurSelectIds.get(i).equals(occurSelectIds.get(j))){
                    occurSelectIdsList.add(occurSelectIds.get(i));
                }
            }
        }
        return occurSelectIdsList;
    }
    /**
     * Maps category index to selected position; if a category held more than one "2", the last one
     * wins.
     */
    private    Map<Integer,Integer>  getSelectCatePosi(){
        Map<Integer,Integer>  selectCatePosi =new HashMap<>();
        List<ParetSpecData.InfoBean.CateListBean>  dataList  = cateSpeAdapter.getData();
        for (int i = 0;i<dataList.size();i++){
            ParetSpecData.InfoBean.CateListBean  cateListBean =dataList.get(i);
            for (int j =0;j<cateListBean.getSpec_list().size();j++){
                ParetSpecData.InfoBean.CateListBean.SpecListBean specListBean= cateListBean.getSpec_list().get(j);
                if ("2".equals(specListBean.getMark())){
                    selectCatePosi.put(i,j);
                }
            }
        }
        return  selectCatePosi;
    }

    /**
     * Matches by id across all categories, so any option elsewhere with the same id as
     * currentSpecListBean is also excluded.
     */
    private  boolean  hasOtherSelect(ParetSpecData.InfoBean.CateListBean.SpecListBean  currentSpecListBean){
        boolean  hasOther=false;
        for (ParetSpecData.InfoBean.CateListBean cateListBean :cateSpeAdapter.getData() ){
            for (ParetSpecData.InfoBean.CateListBean.SpecListBean  specListBean :cateListBean.getSpec_list() ){
                if (!currentSpecListBean.getId().equals(specListBean.getId())){
                       if ("2".equals(specListBean.getMark())){
                           hasOther =true;
                       }
                }
            }
        }
        return hasOther;
    }
    /**
     * Stores the base product and immediately draws it; needs mMaekDetailData to have info and
     * good.
     */
    public   void  setBaseData(MaekDetailData mMaekDetailData){
        this.mMaekDetailData =mMaekDetailData;
        resetBaeView();

    }
    /**
     * When the selection no longer forms a known spec, the quantity bound is dropped (-2) and the
     * base product is shown; on a match, canAddCart has already called setAttrData.
     */
    private void  refreshView(){

        if (!canAddCart(true)){
            goodsStock=-2;
            resetBaeView();
        }

    }
    /**
     * Keeps the caller's list itself; canAddCart matches joined selection ids against each bean's
     * key.
     */
    public void  setAttrSouceData(List<GoodsSpecDataBean> mGoodsspecdatabeanlist){
        this.mGoodsspecdatabeanlist =mGoodsspecdatabeanlist;

    }
    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric stock. Example: stock "3"
     * with goodNum 5 shows 3, while stock "0" forces goodNum to 0 and shows the out-of-stock text.
     */
    private void    setAttrData ( GoodsSpecDataBean  curSelectSpeData){
        /**curSelectSpeData.getId()  : spec_id
         * curSelectSpeData.getGoods_id():goods_id
         * curSelectSpeData.getAttr_name_list():attr_list
         */
        this.curSelectSpeData=curSelectSpeData;
        ImageUtil.loadImageMemory(mContext,curSelectSpeData.getIcon(),goodIv);
        tv_goods_price.setText("¥ "+curSelectSpeData.getPrice());
        // Stored in the field, so later +/- taps are bounded by this spec's stock.
        goodsStock = Integer.parseInt(curSelectSpeData.getStock());
        if (goodsStock>0){
            tv_goods_stock_count.setText("库存"+curSelectSpeData.getStock()+mMaekDetailData.getInfo().getGood().getUnit());
            if (goodNum>goodsStock){
                goodNum=goodsStock;
            }
            if (goodNum==0){
                goodNum=1;
            }
            etAmount.setText(goodNum+"");
        }else if (goodsStock<0){
            if (goodNum==0){
                goodNum=1;
            }
            tv_goods_stock_count.setText("库存不限" );
            etAmount.setText(goodNum+"");
        }else{
            tv_goods_stock_count.setText("库存不足");
            goodNum=0;
            etAmount.setText(goodNum+"");
        }
        tv_goods_classf.setText(curSelectSpeData.getAttr_name_list());
    }
   /**
    * Same clamping as setAttrData, but without raising 0 to 1, so decreasing to 0 stays at 0.
    */
   private   void   setBuyNum(){
        if (goodsStock>0){
            if (goodNum>goodsStock){
                goodNum=goodsStock;
            }
            etAmount.setText(goodNum+"");
        }else if (goodsStock<0){
            etAmount.setText(goodNum+"");
        }else{
            goodNum=0;
            etAmount.setText(goodNum+"");
        }

   }
   //当没有选择参数时候 要展示基本数据
  private   void  resetBaeView(){
        // Uses the first product image, or an empty string when there are no images.
        ImageUtil.loadImageMemory(mContext,mMaekDetailData.getInfo().getGood().getImages().size()>0?mMaekDetailData.getInfo().getGood().getImages().get(0):"",goodIv);
        tv_goods_name.setText(mMaekDetailData.getInfo().getGood().getGoodsName());
        tv_goods_price.setText("¥ "+mMaekDetailData.getInfo().getGood().getPrice());
        int  goodsStock=mMaekDetailData.getInfo().getGood().getLeft();
        if (goodsStock>0){
            tv_goods_stock_count.setText("库存"+mMaekDetailData.getInfo().getGood().getLeft()+mMaekDetailData.getInfo().getGood().getUnit());
        }else if (goodsStock<0){
            tv_goods_stock_count.setText("库存不限");
        }else {
            tv_goods_stock_count.setText("库存不足");
        }
        // Lists categories with no "2" option; this text is also the toast shown when submit finds
        // no spec.
        StringBuilder  mStringBuilder  =new StringBuilder();

        for (ParetSpecData.InfoBean.CateListBean cateListBean :cateSpeAdapter.getData() ) {
            boolean  hasSelect=false;
            for (ParetSpecData.InfoBean.CateListBean.SpecListBean specListBean :cateListBean.getSpec_list() ) {
                if ("2".equals(specListBean.getMark())){
                    hasSelect=true;
                }
            }
            if (!hasSelect){
                mStringBuilder.append(cateListBean.getCate_name()).append(" ");
            }
        }
        tv_goods_classf.setText("请选择 "+mStringBuilder);

    }

  /**
   * Joins the selected option ids into a key and looks it up in mGoodsspecdatabeanlist; with
   * updateView true, a match is also drawn through setAttrData.
   */
  private   boolean      canAddCart(boolean  updateView){
        boolean  canAdd =false;
       StringBuilder  mStringBuilder  =new StringBuilder();

       for (int i=0;i<cateSpeAdapter.getData().size();i++){
           ParetSpecData.InfoBean.CateListBean  mCateListBean =cateSpeAdapter.getData().get(i);
           for (ParetSpecData.InfoBean.CateListBean.SpecListBean specListBean :mCateListBean.getSpec_list() ) {
               if ("2".equals(specListBean.getMark())){
                      // The dash is left off only when the selection lies in the last category.
                      // Example: choices 7, 12 and 30 in three categories build "7-12-30".
                      if (i==cateSpeAdapter.getData().size()-1){//说明是最后一个
                          mStringBuilder.append(specListBean.getId());
                      }else {
                          mStringBuilder.append(specListBean.getId()).append("-");
                      }
               }
           }

       }
      // There is no break, so if several beans share the key, the last one is drawn and becomes
      // curSelectSpeData.
      for (GoodsSpecDataBean  mGoodsSpecDataBean :mGoodsspecdatabeanlist ){
            if (mStringBuilder.toString().equals(mGoodsSpecDataBean.getKey())){
                if (updateView){
                    setAttrData(mGoodsSpecDataBean);
                }
                canAdd=true;
            }
      }



        return canAdd;

    }


    /**
     * Binds one category row: its name plus a tag flow of its options, wired back into selectSpe.
     */
    public  class  CateSpeAdapter  extends  BaseQuickAdapter<ParetSpecData.InfoBean.CateListBean,BaseViewHolder>{

        CateSpeAdapter(){
            super(R.layout.goods_spec_child_item);
        }
        @Override
        protected void convert(BaseViewHolder helper, ParetSpecData.InfoBean.CateListBean item) {
              helper.setText(R.id.tv_cate_name,item.getCate_name());
              TagFlowLayout  taglLayout =helper.getView(R.id.ta_list);
              // A new SpeAdapter is created on each bind, so notifyDataSetChanged is enough to
              // restyle every tag.
              SpeAdapter  speAdapter =new SpeAdapter( item.getSpec_list());
              taglLayout.setAdapter(speAdapter);
              taglLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                  @Override
                  public boolean onTagClick(View view, int position, FlowLayout parent) {
                      // The row position is read at click time, so taps use the current position
                      // and skip disabled ("3") options.
                      if ("3".equals(getData().get(helper.getAdapterPosition()).getSpec_list().get(position).getMark())){
                          return  false;
                      }
                      selectSpe(helper.getAdapterPosition(),position);
                      return false;
                  }
              });
        }
    }

    /**
     * Renders one option as a TextView styled by its mark.
     */
    class SpeAdapter extends TagAdapter<ParetSpecData.InfoBean.CateListBean.SpecListBean>{
          SpeAdapter(List<ParetSpecData.InfoBean.CateListBean.SpecListBean> datas) {
               super(datas);
          }

                @Override
                public View getView(FlowLayout parent, int position, ParetSpecData.InfoBean.CateListBean.SpecListBean specListBean) {
                    TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.goods_spec_child_child_item,
                            parent, false);
                       tv.setText(specListBean.getName());

                     // A mark other than "1", "2" or "3" keeps the layout's default look.
                     if ("1".equals(specListBean.getMark())){
                         tv.setBackgroundResource(R.drawable.goods_default_bg);
                         tv.setTextColor(Color.parseColor("#333333"));
                     }else if ("2".equals(specListBean.getMark())){
                         tv.setBackgroundResource(R.drawable.goods_click_bg);
                         tv.setTextColor(Color.parseColor("#5680A8"));
                     }else if ("3".equals(specListBean.getMark())){
                         tv.setBackgroundResource(R.drawable.goods_unclick_bg);
                         tv.setTextColor(Color.parseColor("#BFBFBF"));
                     }
                     return tv;
                }
    }



}
