/*
 * Process-wide singleton Observable that pushes a GoodEventBean to its registered observers;
 * clear() drops the instance, so the next getInstance() builds a fresh one with no observers.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import java.util.Observable;

public class GoodsObservable extends Observable{

    private static volatile GoodsObservable instance;

    public static GoodsObservable getInstance() {
        if (instance == null) {
            synchronized (GoodsObservable.class) {
                if (instance == null) {
                    instance = new GoodsObservable();
                }
            }
        }
        return instance;
    }

    public void setGoodData(GoodEventBean event){
        // Needed because notifyObservers does nothing unless the changed flag is set.
        setChanged();
        this.notifyObservers(event);
    }

    public void clear(){
        instance = null;
    }

}
