/*
 * Carries one EventBus message: an integer code, an optional payload and the class that posted it,
 * all set in a constructor and read only through getters.
 */
package com.quarinor.commons.bean;

/** 
 * @ClassName: PhiEvent
 * @Description: 用于提交时间到EventBus的javabean
 * @param <T>
 */
public class PhiEvent<T> {
    
    // fromCls是当前类名class,可以用来对某些事件做过滤判断
    private Class<?> fromCls;
    private int eventCode = -1;
    private T data;
    
    public PhiEvent(int eventCode, T data, Class<?> fromCls) {
        super();
        this.eventCode = eventCode;
        this.data = data;
        this.fromCls = fromCls;
    }
    
    /**
     * For events without a payload; data stays null.
     */
    public PhiEvent(int eventCode, Class<?> fromCls) {
        this(eventCode, null, fromCls);
    }
    
    public int getEventCode() {
        return eventCode;
    }
    
    public T getData() {
        return data;
    }
    
    public Class<?> getFromCls() {
        return fromCls;
    }
    
    @Override
    public String toString() {
        // Leaves out the payload.
        return "PhiEvent [ fromCls=" + fromCls + ", eventCode=" + eventCode + "]";
    }
}
