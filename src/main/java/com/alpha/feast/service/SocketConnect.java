/*
 * Runs a UDP session on its own thread. run opens a SocketBase, starts the send thread and loops
 * on blocking receives until one fails. It then stops the sender and closes the socket, and opens
 * a fresh one until stop is called. Outgoing data goes through a shared queue that the send thread
 * drains, so send never waits on the network.
 */
package com.alpha.feast.service;

import java.io.IOException;
import java.net.SocketException;
import java.util.Vector;

/**
 * socket连接
 */
public class SocketConnect implements Runnable{
	private SocketBase mSocket;
	/** 远程服务器的地址 */
	private String host = null;
	private int port = -1;
	/**异步数据发送队列*/
	private final Vector<byte[]> datas = new Vector<byte[]>();
	/** 标记是否连接中 */
	private boolean isConnect = false;
	/**标记是否一直接受数据*/
	private boolean isReceive = false;
	/**数据发送线程开关*/
	private boolean isSend = false;
	/**通讯回调*/
	private SocketCallback callback;
	/**数据发送任务*/
	private SendRunnable sendRunnable; 
	
	public SocketConnect(SocketCallback callback) {
		this.callback=callback;
		sendRunnable = new SendRunnable();
	}
	
	@Override
	public void run() {
		// setRemoteAddress must be called first; without it the thread ends at once.
		if (host == null || port == -1) {
			return;
		}
		isConnect = true;
		while (isConnect) {
			try {
				System.out.println("UDP正在连接");
				mSocket = new SocketBase(callback);
			} catch (SocketException e1) {
				try {
					// A failed socket creation is retried every 6 seconds until stop is called.
					Thread.sleep(6000);
				} catch (InterruptedException e) {
				}
				continue;
			}
				mSocket.setSendAddress(host,port);			
				isReceive=true;
				isSend = true;
				System.out.println ("UDP连接成功  "+host+":"+port);
				new Thread(sendRunnable).start();			
				System.out.println("开始接受UDP消息");
				while (isReceive) {
				try {
					mSocket.receive();
				
				} catch (IOException e) {
					// An I/O error ends the receive loop, including the one raised when stop
					// closes the blocked socket.
					break;	
				}
				}
				sendRunnable.stop();
				mSocket.close();
				isReceive=false;
				mSocket=null;

		}
	}
	public void setRemoteAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}
	/**
	 * 发送数据包   由于udp的不可靠性  未作回调的处理
	 * @param data
	 */
	public void send(byte[] data){
		sendRunnable.send(data);
	}
	
	/**
	 * 停止通信
	 */
	public void stop(){
		isConnect=false;
		isReceive=false;
		// Read into a local so the null check and close act on the same socket even if the receive
		// thread clears the field.
		SocketBase socket = mSocket;
		if(socket!=null)
			socket.close();
		if(sendRunnable!=null)
			sendRunnable.stop();
	}
	
	private class SendRunnable implements Runnable{

		@Override
		public void run() {
			synchronized(this) {
				while (isSend) {
					if (datas.size() < 1) {
						try {
							wait();
						} catch (InterruptedException e) {
						}
					}
					while (datas.size() > 0) {
						byte[] buffer = datas.remove(0);
						// Packets taken from the queue after stop are dropped rather than sent.
						if (isSend) {
							try {
								mSocket.send(buffer);
							} catch (Exception e) {
							}
						}else {
							notify();
						}
					}
				}
			}
		}
		public synchronized void stop(){
			isSend = false;
			notify();
		}
		/**
		 * 需要发送的数据加入线程队列
		 * @param data
		 */
		public synchronized void send(byte[] data){
				datas.add(data);
				notify();
		}
		
	}
	
	
}
