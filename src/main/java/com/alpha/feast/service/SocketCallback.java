/*
 * Receives a copy of the bytes of each UDP packet read.
 */
package com.alpha.feast.service;

/**
 * socket通信接口函数
 * 
 */
public interface SocketCallback {
	
	final int UDP_DATA = 1;
	
	/**数据包接收*/
	void receive(byte[] data);
	
}
