/*
 * Carries one camera and an int type as a single event object; both are fixed at construction and
 * only read afterwards.
 */
package com.dorrero.thecamhi.bean;

/**
 * EventBus 消息：查询某个摄像机的状态（QueryDevStatusService 发出）。
 */
public class QueryBean {
    private MyCamera camera;
    private int type;

    public QueryBean(MyCamera camera, int type) {
        this.camera = camera;
        this.type = type;
    }

    public MyCamera getCamera() {
        return camera;
    }

    public int getType() {
        return type;
    }
}
