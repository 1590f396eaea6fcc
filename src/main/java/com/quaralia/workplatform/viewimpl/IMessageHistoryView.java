package com.quaralia.workplatform.viewimpl;

/**
 * 消息历史
 */
public interface IMessageHistoryView {

}
