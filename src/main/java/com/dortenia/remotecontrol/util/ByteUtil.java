/*
 * Converts between numbers and byte arrays. The int and long helpers write most significant byte
 * first by default. The float helpers go through a ByteBuffer, whose default order is big-endian,
 * so floatToBytes and bytesToFloat round-trip four bytes.
 */
package com.dortenia.remotecontrol.util;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class ByteUtil {
	 /**  
     * 字节数组转换为整型  
     * @param data 字节数组（长度不大于4）  
     * @return 整型值  
     */    
	public static int bytesToInt(byte[] data){
		// An empty array returns 0. With more than four bytes, only the last four survive, because
		// earlier bytes are shifted out of the int.
		return bytesToIntRange(data,0,data.length-1);//data.length need to be less than INT32	
	}
	
	public static int bytesToIntRange(byte[] data, int s, int e) {
		int value = 0; 
        // The end index is inclusive: bytes 0x01, 0x02 give 258. Masking with 0xFF stops sign
        // extension, so 0xFF adds 255 rather than -1.
        for(int i = s; i <= e; i++) {  
            value = value << 8 | data[i] & 0xFF;  
        }  
		return value;
	}
	

	public static byte[] floatToBytes(float f){
		ByteBuffer fbb = ByteBuffer.allocate(4);  
		byte[] arr = new byte[4]; 
		FloatBuffer fb = fbb.asFloatBuffer();  
		fb.put(f);  
		fbb.get(arr); 
		return arr;
	}

	/**  
	 * 整型转换为4字节数组  
     * @param value 整型值  
     * @return 4字节数组  
     */    
	public static byte[] intToBytes(int value){
		 return new byte[] { (byte) ((value >>24) & 0xFF),   
		            (byte) ((value >> 16) & 0xFF),     
		            (byte) ((value >> 8) & 0xFF),         
		            (byte) (value & 0xFF)    
		        }; 
	}	


	 /**  
     * 整型转换为字节数组（低地址端为高序字节）  
     * @param value 整型值  
     * @param length 转换成字节数组的位数  
     * @return 字节数据（数组长度为length）  
     */    
	public static byte[] intToBytesOrdered(int value, int length){
		// The int widens to a long, so a negative value fills every byte beyond the fourth with
		// 0xFF.
		return longToBytes(value, length, 1);
	}
	
	
	/**  
     * 长整型转换为字节数组  
     * @param value 长整型值  
     * @param length 转换成字节数组的位数  
     * @param order 1:低地址端为高序字节(网络字节序)，其他:低地址端为低序字节  
     * @return 字节数据（数组长度为length）  
     */    
	public static byte[] longToBytes(long value, int length, int order) {
        // Order 1 puts the top byte first: value 258 with length 2 gives 0x01, 0x02, and any other
        // order gives 0x02, 0x01. Past eight bytes the shift distance wraps mod 64, so low bytes
        // repeat.
        byte[] bytes = new byte[length];
        if(order == 1) {
        	for(int i = 0; i < length; i++) {
        		int offset = (bytes.length - 1 -i) * 8;
        		bytes[i] = (byte) ((value >>offset) & 0xFF );
        	}
        }else {
        	for(int i = length-1; i >= 0 ; i--) {
        		int offset = i * 8;
        		bytes[i] = (byte) ((value >> offset) & 0xFF );
        	}
        }
        
        return bytes;
        
    }
	public static float bytesToFloat(byte[] b){
		ByteBuffer buf = ByteBuffer.wrap(b);
		FloatBuffer fb = buf.asFloatBuffer();
		return fb.get();
	}

}
