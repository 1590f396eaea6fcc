package com.quaralia.workplatform.viewimpl;

/**
 * 消息设置
 */
public interface IMessageSetView {

}
