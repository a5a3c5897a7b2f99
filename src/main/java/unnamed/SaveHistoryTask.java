/*
 * Writes a history file with the new entry first: an int entry count, the new entry, then older
 * entries cut so the total is at most limit. Writing happens when execute runs, and I/O failures
 * are only printed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SaveHistoryTask extends Task {
	private String[] history = null;
	private String newEntry = null;
	private int count = 0;
	private int limit = 0;

	public SaveHistoryTask(String[] entries, String newItem, int itemCount, int maxCount) {
		this.history = entries;
		this.newEntry = newItem;
		this.count = itemCount;
		this.limit = maxCount;
	}

	private void writeHistory(String[] history, String newEntry, int count, int limit)
			throws IOException {
		// A new entry already among the first count entries leaves the file untouched.
		for (int i = 0; i < count; i++) {
			if ((history[i]).equals(newEntry))
				return;
		}
		ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
		DataOutputStream outputStream = new DataOutputStream(bufferStream);

		// Example: limit 5 and count 7 keep 4 old entries, so 5 is written as the count.
		if (count >= limit - 1) {
			count = limit - 1;
		}

		outputStream.writeInt(count + 1);
		outputStream.writeUTF(newEntry);
		for (int i = 0; i < count; i++)
			outputStream.writeUTF(history[i]);

		AppController.getInstance().writeFile("/histroy/jbhistroy.txt", bufferStream.toByteArray(),true);
	}

	public void execute() {
		try {
			writeHistory(history, newEntry, count, limit);
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}
}
