package com.fenrimex.team.lexbst.ui.activity.imactivity.viewfeatures;

/**
 * Mvp view interface
 * 创建的思路其实就是收敛功能
 * View主要的功能就是响应用户的操作或处理实体的更新，当然，两种功能都是Presenter应该做的，
 * 但是我们在设计的时候应该尽量把属于Presenter的事情剥离出来，因此View一些显示数据、
 * 或则记录页面的状态的时候，可以直接把数据传递给Presenter，由它来记录这些数据，
 * 从而使View更加细化。
 * 那么这里我们通过MvpView接口来实现收敛功能。
 */
public interface MvpView {
}
