/*
 * Keeps two RMS record stores. "save" holds the latest result as a 20-byte record of five
 * big-endian ints (score, then four character states); saveResult replaces the newest record and
 * appends, and loadResult reads the record with the highest ID. "point" gains one 15-int record
 * per saveTopScores call. loadTopScores sorts all of those records by a weighted key over their
 * first five ints, highest first, and copies up to five into topScores. Each method opens and
 * closes its store itself, reusing the shared store field.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

// ===============================================================
// 排行榜記錄儲存類別
//
// 分數排序由 RecordComparator 比較器完成
// ===============================================================
public class ScoreStore
{
	RecordStore store;				// 儲存區
	int lastRecordId=-1;			// 最後寫入的記錄 ID

	/**
	 * Up to five rankings of 15 ints each, filled by loadTopScores in descending key order with
	 * row 0 first. Rows not reached keep their earlier contents.
	 */
	int [][] topScores=new int[5][15];			// 最高紀錄，分別會記錄每一個分數的排名
	
	public ScoreStore()
	{
		store=null;
	}

	// ###############################################################################
	// 儲存目前的成績
	// 傳入目前人物的狀態和分數
	// ###############################################################################
	public void saveResult(int _score, int Madeleine, int Amanda, int Robert, int Sasha)
	{
		try {
			// 嘗試打開 "save" 儲存記錄
			store=RecordStore.openRecordStore("save",true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try			// 已經有存檔的話，就把最後一筆刪掉
		{
			// Record IDs are not reused. The first two saves add IDs 1 and 2 without deleting; the
			// third deletes 2 and adds 3. So ID 1 stays and only the newest record is replaced. A
			// failed delete is ignored and the add still runs.
			if(store.getNextRecordID()>2)
				store.deleteRecord(store.getNextRecordID()-1);
		} catch (Exception e) {
		}

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bo);

        try 
		{
        	// 把所有資料依照順序寫入，以便日後依照相同順序讀取
			dout.writeInt(_score);		// 本次分數
			dout.writeInt(Madeleine);	// 馬德蓮的狀態
			dout.writeInt(Amanda);		// 阿曼達的狀態
			dout.writeInt(Robert);		// 羅勃的狀態
			dout.writeInt(Sasha);		// 莎莎的狀態
		} catch (IOException e) {
		}

		byte[] b = bo.toByteArray();

		try
		{
			bo.close();		// 不可缺少的動作
			dout.close();	// 不可缺少的動作
		} catch (IOException e) {
			e.printStackTrace();
		}

		try
		{
			lastRecordId=store.addRecord(b,0,b.length);		// 在儲存區內寫入分數
		} catch (Exception e) {
			e.printStackTrace();
		}

		try
		{
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int [] loadResult()
	{
		int [] result = new int [5];

		try 
		{
			// 嘗試打開 "save" 儲存記錄
			store=RecordStore.openRecordStore("save",true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try
		{
			// A next ID of 2 or more means some ID was assigned, and next minus one is the latest
			// add. If that record cannot be read, the exception is swallowed and the result stays
			// all zeros, the same as for an empty store. A read that fails partway leaves the
			// remaining slots at 0.
			if(store.getNextRecordID()>=2)			// 至少有一筆存檔，讀出最後一筆
			{
				byte [] bRecord=store.getRecord(store.getNextRecordID()-1);	// 從 store 把資料拿出來
				ByteArrayInputStream bi = new ByteArrayInputStream(bRecord);
				DataInputStream din = new DataInputStream(bi);

				// 讀入的順序必須和當初寫入的順序一致
				// 如果當初寫入是例： _score、_Madeleine、_Amanda、_Robert、_Sasha
				// 那麼讀入時也必須是 score、Madeleine、Amanda、Robert、Sasha
				// 也不能出現遺漏或數量不對的情形
				try
				{
					result[0] = din.readInt();		// _score
					result[1] = din.readInt();		// Madeleine
					result[2] = din.readInt();		// Amanda
					result[3] = din.readInt();		// Robert
					result[4] = din.readInt();		// Sasha
				} catch (IOException e) {
					e.printStackTrace();
				}

				try
				{
					din.close();		// 不可缺少的動作
					bi.close();	// 不可缺少的動作
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		
		try
		{
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
// ###############################################################################
// 排行榜部分
//
// ###############################################################################
	public void saveTopScores(int [] _s)
	{
		try
		{
			store=RecordStore.openRecordStore("point",true);
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}	// 開啟儲存記錄，point 為儲存名稱，true 為是否要新增

		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bo);
		try
		{
			// 把所有資料依照順序寫入，以便日後依照相同順序讀取
			for(int n=0;n<15;n++)
				dout.writeInt(_s[n]);	// 本次分數

			byte [] b = bo.toByteArray();
			// addRecord always appends and nothing is deleted, so the store keeps every ranking
			// saved and grows with each call.
			store.addRecord(b,0,b.length);
			dout.close();
			store.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
			try
			{
				store.closeRecordStore();	// addRecord failed: close before the store is dropped
			} catch (RecordStoreException e1) {
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		store=null;
	}
	public boolean hasRecordStore(String _str)
	{
		String[] record;
		boolean found=false;

		// listRecordStores returns null when the suite has no stores, hence the check. Matching
		// uses equals, so it is exact and case-sensitive.
		record = RecordStore.listRecordStores();
		if(record==null)			// 沒有任何儲存區
			return found;
		for (int i = 0; i < record.length; i++) 
		{
			if(record[i].equals(_str))
			{
				found=true;
				break;
			}
		}
		return found;
	}
	public void loadTopScores()
	{
		try
		{
			if(!this.hasRecordStore("point"))			// 假如記錄不存在
				return;									// 離開函式
			// Opening with false does not create the store; the check above has already confirmed
			// that it exists.
			store=RecordStore.openRecordStore("point",false);			// 把記錄拿出來
			
			RecordComparator rc=new RecordComparator()  					// 比較器：依前 5 個數值由大到小排序
			{
				public int compare(byte[] rec1, byte[] rec2) {
					int retVal=0;

					DataInputStream din1=new DataInputStream(new ByteArrayInputStream(rec1));
					DataInputStream din2=new DataInputStream(new ByteArrayInputStream(rec2));
					
					int r1=0;
					int r2=0;
					int [] t1=new int [5];
					int [] t2=new int [5];	
					
					try
					{
						for(int n=0;n<5;n++)
						{
							t1[n]=din1.readInt();
							t2[n]=din2.readInt();
						}
						
						// The key weights the five leading ints by 10000, 1000, 100, 10 and 1, so
						// 3,2,0,1,4 gives 32014. Values of 10 or more carry into the next weight,
						// so the key is a weighted sum, not a digit string.
						r1=t1[0]*10000+t1[1]*1000+t1[2]*100+t1[3]*10+t1[4];
						r2=t2[0]*10000+t2[1]*1000+t2[2]*100+t2[3]*10+t2[4];										
					} catch (IOException e) {
						e.printStackTrace();
					}				
					// Returning -1 (RecordComparator.PRECEDES) for the larger key puts higher keys
					// first. A failed read leaves both keys at 0, so the pair counts as equal.
					if(r1==r2)
						retVal=0;
					else if(r1>r2)
						retVal=-1;
					else 
						retVal=1;
					return retVal;
				}
			};

			// No filter is applied, and the enumeration is not kept updated. Records are only read,
			// so every saved ranking stays in the store.
			RecordEnumeration re = store.enumerateRecords(null,rc, false);  	// 依比較器排序的列舉

			int n = 0;
			byte[] rec=null;
			while (re.hasNextElement())
			{
				rec = re.nextRecord();
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(rec));
				// Every record is visited, but only the first five in sorted order are copied, one
				// per row, each row reading all 15 ints.
				if(n<5)
				{
					for(int i=0;i<15;i++)
						topScores[n][i]=din.readInt();
					n++;
				}
				din.close();
			}
			store.closeRecordStore();		// 不可缺少的動作
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
