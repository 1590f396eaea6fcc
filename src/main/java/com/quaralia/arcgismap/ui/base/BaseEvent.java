/*
 * Pairs an integer id with an arbitrary payload object as one event.
 */
package com.quaralia.arcgismap.ui.base;

public class BaseEvent {
    public int id;
    public Object obj;

    public BaseEvent(int id,Object obj){
        this.id=id;
        this.obj=obj;
    }

}
