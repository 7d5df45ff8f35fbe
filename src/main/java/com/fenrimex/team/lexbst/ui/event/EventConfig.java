package com.fenrimex.team.lexbst.ui.event;

/**
 * Event identifiers passed between screens; each constant names the outcome a listener reacts to.
 * Only the constant's identity matters, so renaming one breaks every sender and receiver that uses
 * it.
 */
public enum EventConfig
{
    ACCOUNTLOGINSUCC,//帐号登陆成功
    OWNERCERTIFICATION, //业主认证成功
    VEHICLECERTIFICATION, //车辆认证成功
    LIFTTORELEASE,//电梯发布成功
    AUTHENTICATIONREALNAME,//实名认证
    INFO_COMMENT_ZAN_SUC,//资讯评论点赞成功的回调
    TASKGET_SUC,//领取奖励成功
    APPLY_JOIN,//发送申请
    GOODS_BUY_SUC,//商品购买成功
    DELIVERY_DELETE_SUC,//删除地址成功
    PARTNERLEVELUP_SUC,//合伙人升级成功
    DESK_REFRESH,//柜台商品列表
    DESK_USER_PAY_SUC,
    DESK_STATE_LIST,
    DESK_EVENT_RETURN,//扫一扫
    REFRESH_ORDER_TITLE,//订单类型回调
    BLUTH_CONNECT_SUCCESS,//蓝牙链接回调
    BLUTH_CONNECT_CONNETING,//蓝牙链接回调
    BLUTH_CONNECT_FAILD,//蓝牙链接回调
    //首页视频的刷新
    REFRESH_VIDEO,
    /**
     * Has no comment of its own; it sits after the home video refresh entry.
     */
    HOMEVIDEO_START,
    //发布选择商品的回调
    RELEASE_CHOICE_GOODS,
    //刷新商品的回调
    REFRESH_GOODS,
    //商品的上下架的回调
    RRESH_GOODS_MANAGER_STATE,
    //差价订单的发送回调
    DIFFERENCE_PRICE,
    //推荐朋友购买的回调
    SNAP_DETAIL,
    //创建cp回调
    CP_CREATE_SUC,
    //解除绑定回调
    CP_EDIT_SUC,
    VOTE_GOTOHOME,
    REFRESH_VOTE_STATE,
    //发布成功
    REFRESH_JOB_LIST,
    REFRESH_JOB_RELEASE_TOP_SUCCESS,
    APPLICATION_BINDCODE_SUC,
    VOTE_GIFT_BUY_SUC,
    /**
     * These three market entries share one comment but are separate events; a listener for one
     * does not receive the others.
     */
    GOODS_BUY_SUC_MARKET,//超市提货券使用完毕
    GOODS_BUY_SUC_MARKET_NOPAY,//超市提货券使用完毕
    GOODS_BUY_SUC_MARKET_LUCK,//超市提货券使用完毕
    ACTIVITY_CODE,
    TOPIC_CODE,
    CIRCLE_CODE,
    ORDER_PAY,
    TOPIC_MESSAGE_READ_DELETE,
    CLOSE_EVALUATE,
    CAR_USER_EDIT_SUC,
    ADD_FULE_CARD_SUCCESS,//添加油卡回调
    CHOICE_FULE_CARD_EMPTY,//成功添加油卡后点击返回回调
    CZ_SUCCESS,//充值成功后回调
    LEAGUEVIP_COPON_DELALL,
    LEAGUEVIP_APP_SUC,
    COMMISSION_TX_SUC,//提现提交成功后返回
    ALBUM_PUBLISH_SUC,//相册信息发送发布
    REFRESH_USER_INFO
}
