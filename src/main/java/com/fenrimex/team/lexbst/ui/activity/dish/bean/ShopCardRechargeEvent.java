package com.fenrimex.team.lexbst.ui.activity.dish.bean;

//电子卡充值或赠送成功后发送
public class ShopCardRechargeEvent {
}
