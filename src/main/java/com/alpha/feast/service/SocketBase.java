/*
 * Wraps one unconnected DatagramSocket. receive blocks for a packet and hands its bytes to the
 * callback. send addresses each packet to the address from setSendAddress, which must be called
 * before sending.
 */
package com.alpha.feast.service;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * SocketBase   UDP通信的基础类
 * 
 */
public class SocketBase {
	/** 数据接收包大小 */
	private int dataLength = 1024;
	/**
	 * One 1024-byte packet is reused for every receive, so a longer datagram is cut to 1024 bytes.
	 */
	private DatagramPacket receivePacket;
	private DatagramSocket mSocket;
	private SocketAddress sendAddress;
	private SocketCallback callback;

	public SocketBase(SocketCallback callback) throws SocketException {
		byte[] receiveData = new byte[dataLength];
		receivePacket = new DatagramPacket(receiveData, dataLength);
		mSocket = new DatagramSocket();
		this.callback = callback;
	}

	/**
	 * 向服务器接收数据
	 * 
	 * @throws IOException
	 */
	public void receive() throws IOException {
		if (receivePacket != null && mSocket != null) {
			mSocket.receive(receivePacket);
			int len = receivePacket.getLength();
			// Copying exactly the received length gives the callback its own array, which the next
			// receive cannot overwrite.
			byte[] temp = new byte[len];
			System.arraycopy(receivePacket.getData(), 0, temp, 0, len);
			callback.receive(temp);
		}
	}

	/**
	 * 设置发送的远程地址
	 * 
	 * @param host
	 * @param port
	 */
	public void setSendAddress(String host, int port) {
		sendAddress = new InetSocketAddress(host, port);
	}

	/**
	 * 依照发送端的IP地址进行发送，不可大于发送包长度
	 * 
	 * @param data
	 *            发送数据
	 * @throws Exception
	 *             字节数大于定长抛出此异常
	 */
	public void send(byte[] data) throws Exception {
		try {
			// The limit is strict: at most 1023 bytes can be sent.
			if (data.length >= dataLength) {
				throw new IOException("发送数据包大于限定长度");
			}
			DatagramPacket sendPacket = new DatagramPacket(data, data.length,sendAddress);		
			mSocket.send(sendPacket);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is printed and rethrown as a plain Exception with this same text.
			throw new Exception("发送数据包大于限定长度");
		}
	}

	/**
	 * 关闭
	 */
	public void close() {
		try {
			if (mSocket != null) {
				if (!mSocket.isClosed())
					mSocket.close();
				if (mSocket != null)
					if (mSocket.isConnected())
						mSocket.disconnect();
			}
			// Once the field is null, a later receive returns without reading.
			mSocket = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
