/*
 * A ByteArrayOutputStream whose public field out is a DataOutputStream writing back into this same
 * buffer. Each typed write therefore appends its big-endian bytes here, and toByteArray returns
 * them. IOExceptions are rethrown as AppException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 用于将系统数据结构写到流中的工具.
 * 提供用于与字节数组转换的工具.
 */

public final class DataWriter extends ByteArrayOutputStream{
	public DataOutputStream out=new DataOutputStream(this);
	public DataWriter(){
		super();
	}
	/**
	 * Writes the raw bytes straight into the buffer, bypassing out.
	 */
	public void write(byte[] data){
		this.write(data, 0, data.length);
	}
	public void writeByte(byte b)throws AppException{
		try{
			out.writeByte(b);
		}catch(Exception ex){
			throw new AppException(ex);
		}
	}
	public void writeInt(int b) throws AppException{
		try {
			out.writeInt(b);
		} catch (IOException e) {
			throw new AppException(e);
		}
	}
	public void writeLong(long b) throws AppException{
		try {
			out.writeLong(b);
		} catch (IOException e) {
			throw new AppException(e);
		}
	}
	public void writeString(String b) throws AppException{
		try {
			out.writeUTF(b);
		} catch (IOException e) {
			throw new AppException(e);
		}
	}
	public void closeStream(){
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
