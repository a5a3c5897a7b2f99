/*
 * Implements key-value storage over MIDP record stores. Each key gets its own record store, and a
 * separate index store holds one record per key, giving the key and its record id. The constructor
 * loads that index into keyIndex. get looks up the record id in keyIndex; writeFile adds,
 * overwrites or appends data and records new keys in both the map and the index store; remove
 * deletes the key's store and its index entry. load and save move the application settings as one
 * record under AppConfig.configPath, field by field in the same order.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Storage on record stores; an index store maps each key to its record id.
 */
public class RecordStoreCache implements Storage {
	/**
	 * Number of index records found when the constructor opened the index store.
	 */
	private int recordCount;
	public RecordStore store;
	public RecordStore indexStore;
	/**
	 * Maps each key, with slashes turned to spaces, to its record id stored as a decimal string.
	 */
	public Hashtable keyIndex=new Hashtable();
	
	private final String indexStoreName="JIndexrd";
	public  RecordStoreCache() {
		try{
			// Opens without creating; if the index store is missing, the catch creates it empty
			// and keyIndex stays empty.
			indexStore = RecordStore.openRecordStore(indexStoreName, false);// true 不存在则创建
			recordCount = indexStore.getNumRecords();
			if (recordCount > 0) {
				RecordEnumeration rs=indexStore.enumerateRecords(null, null, false);
				while (rs.hasNextElement()) {
					int rid=rs.nextRecordId();
					byte[] b=indexStore.getRecord(rid);
					DataReader is=new DataReader(b);
					// Each index record is a UTF key followed by an int record id, the layout
					// writeFile writes.
					keyIndex.put(is.readUtf(), String.valueOf(is.readInt()));
					is.closeReader();
				}
			}
			indexStore.closeRecordStore();
		} catch (RecordStoreException e) {
			try {
					indexStore = RecordStore.openRecordStore(indexStoreName, true);// true 不存在则创建
					indexStore.closeRecordStore();
			} catch (RecordStoreException e1) {
				e1.printStackTrace();
				// Null marks that the index store could not be created.
				indexStore=null;
			}
		}
	}

	public void load() {
		// Reads only when a store for the config key exists. The read order matches save field by
		// field, and any change to one side misreads every later field.
		if (contains(AppConfig.configPath)) {
			DataReader reader = new DataReader(this.get(AppConfig.configPath));
			AppConfig.selectedIndex = reader.readInt();
			AppConfig.pendingUrl = reader.readUtf();
			AppConfig.pendingTitle = reader.readUtf();
			AppConfig.autoConnect = reader.readInt();
			AppConfig.userName = reader.readUtf();
			AppConfig.currentState = reader.readByte();

			AppConfig.queryMode = reader.readInt();
			AppConfig.retryCount = reader.readInt();
			AppConfig.lastError = reader.readUtf();
			AppConfig.lastSyncTime = reader.readLong();
			AppConfig.cacheTime = reader.readLong();
			AppConfig.listMode = reader.readInt();
			AppConfig.pageSize = reader.readInt();
			AppConfig.lineSpacing = reader.readInt();
			AppConfig.itemSpacing = reader.readInt();
			reader.closeReader();
			reader = null;
		}

	}

	/**
	 * RMS area
	 * */

	public void save() {
		DataWriter out = new DataWriter();
		out.writeInt(AppConfig.selectedIndex);
		out.writeString(AppConfig.pendingUrl);
		out.writeString(AppConfig.pendingTitle);
		out.writeInt(AppConfig.autoConnect);

		out.writeString(AppConfig.userName);
		out.writeByte(AppConfig.currentState);

		out.writeInt(AppConfig.queryMode);
		out.writeInt(AppConfig.retryCount);
		out.writeString(AppConfig.lastError);
		out.writeLong(AppConfig.lastSyncTime);
		out.writeLong(AppConfig.cacheTime);
		out.writeInt(AppConfig.listMode);
		out.writeInt(AppConfig.pageSize);
		out.writeInt(AppConfig.lineSpacing);
		out.writeInt(AppConfig.itemSpacing);

		// overwrite is true, so the settings record is replaced rather than appended to.
		writeFile(AppConfig.configPath, out.toByteArray(), true);
		out.closeStream();

		out = null;

	}

	public byte[] get(String key) {

		// Slashes become spaces, the same mapping every method applies; "a/b" and "a b" name the
		// same store.
		key=key.replace('/', ' ');
		long s1=System.currentTimeMillis();
		byte[] data = null;
		
		// A key missing from keyIndex returns null without opening any store; a store error also
		// returns null.
		if(keyIndex.containsKey(key)){
			String ki=(String)keyIndex.get(key);
			int kii=Integer.parseInt(ki);
			try {
				store = RecordStore.openRecordStore(key, false);// true 不存在则创建
				data = store.getRecord(kii);
				store.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		
		GraphicsUtil.trace("Limit文件系统读取"+ key+ "byte[]用时："+(System.currentTimeMillis()-s1));
		return data;
	}

	/**
	 * Tests whether a store named after the key exists by opening it without create; keyIndex is
	 * not consulted.
	 */
	public boolean contains(String key) {
		key=key.replace('/', ' ');
		long s1=System.currentTimeMillis();
		boolean b=true;
		RecordStore r=null;
		try {
			r= RecordStore.openRecordStore(key, false);// true 不存在则创建
			r.closeRecordStore();
		} catch (RecordStoreException e) {
			try {
				 if(r!=null) r.closeRecordStore();
			} catch (RecordStoreException e1) {
				e.printStackTrace();
				r=null;
			}
			
			b=false;
		}
		
		GraphicsUtil.trace("Limit文件系统判断"+ key+ "是否存在用时："+(System.currentTimeMillis()-s1));
		return b;
	}

	public void put(String key, Object data) {
		 // Appends when the key already exists.
		 writeFile(key,data,false);
	}
	
	public void writeFile(String key, Object data,boolean overwrite) {

		try {
			key=key.replace('/', ' ');
			long si=System.currentTimeMillis();
			store = RecordStore.openRecordStore(key, true);// true 不存在则创建
			byte[] bdata = null;
			// Only String and byte[] are written, with a String converted by getBytes; any other
			// type opens the store and writes nothing.
			if(data instanceof String){
				bdata = ((String)data).getBytes();
			}else if(data instanceof byte[]){
				bdata = (byte[]) data;
			}
			if(bdata!=null){
				
				
				int rid=0;
				if(keyIndex.containsKey(key)){
					
						String ki=(String)keyIndex.get(key);
						rid=Integer.parseInt(ki);
						
						// Overwrite replaces the record; append puts the new bytes after the old
						// ones: 3 stored bytes plus 2 new give a 5-byte record.
						if(overwrite){
						long s2=System.currentTimeMillis();
						store.setRecord(rid,bdata,0,bdata.length);
						GraphicsUtil.trace("Limit文件系统overwrite用时："+((System.currentTimeMillis()-s2)));
						}else{
							long s2=System.currentTimeMillis();
							byte[] ib=store.getRecord(rid);
							byte[] ba=new byte[ib.length+bdata.length];
							System.arraycopy(ib, 0, ba, 0, ib.length);
							System.arraycopy(bdata, 0, ba, ib.length, bdata.length);
							store.setRecord(rid, ba, 0, ba.length);
							GraphicsUtil.trace("Limit文件系统append用时："+((System.currentTimeMillis()-s2)));
						}
						
						
				}else{
				long s2=System.currentTimeMillis();
					// New key: the data record is added, then the key and id go into the map and
					// into a new index record, so the constructor can rebuild the map on the next
					// start.
					rid=store.addRecord(bdata, 0, bdata.length);
					keyIndex.put(key,String.valueOf(rid));
					DataWriter out = new DataWriter();
					out.writeString(key);
					out.writeInt(rid);
					byte[] kb=out.toByteArray();
					indexStore = RecordStore.openRecordStore(indexStoreName, false);// true 不存在则创建
					indexStore.addRecord(kb, 0, kb.length);
					indexStore.closeRecordStore();
					out.closeStream();
					out=null;
					GraphicsUtil.trace("Limit文件系统add用时："+((System.currentTimeMillis()-s2)));
				} 
				
			}
			store.closeRecordStore();
			GraphicsUtil.trace("Limit文件系统writeFile"+ key+ "用时："+(System.currentTimeMillis()-si));
		} catch (RecordStoreException e) {
			// On failure, both stores are closed if set and the error is printed, not thrown.
			try {
				if (store != null)
					store.closeRecordStore();
				if (indexStore != null)
					indexStore.closeRecordStore();
			} catch (RecordStoreNotOpenException e1) {
				e1.printStackTrace();
			} catch (RecordStoreException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace ();
		}
	}

	public void remove(String key) {
		try {
			key=key.replace('/', ' ');
			long s1=System.currentTimeMillis();
			// Throws RecordStoreNotFoundException when no store exists, which skips the index
			// cleanup below.
			RecordStore.deleteRecordStore(key);	
			keyIndex.remove(key);
			indexStore = RecordStore.openRecordStore(indexStoreName, false);
	        	RecordEnumeration rs=indexStore.enumerateRecords(null, null, false);
	        	while(rs.hasNextElement()){
	        		int rid=rs.nextRecordId();
	        		byte[] b=indexStore.getRecord(rid);
	        		DataReader is=new DataReader(b);
	        		String id=is.readUtf();
	        		// Deletes only the first index record that matches the key.
	        		if(id.equals(key)){
	        			indexStore.deleteRecord(rid);
	        			break;
	        		}
				is.closeReader();
	        	}
			indexStore.closeRecordStore();
			GraphicsUtil.trace("Limit文件系统del用时："+(System.currentTimeMillis()-s1));
		} catch (RecordStoreNotFoundException e) {
			GraphicsUtil.trace("文件未找到:" + key );
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

}
