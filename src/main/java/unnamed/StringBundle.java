package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Strings kept on the phone in a record store of the given name, one key and text a record. They
 * take precedence over the descriptor and the text tables. A store that cannot be opened gives an
 * empty bundle.
 */
public final class StringBundle
{
  private Hashtable strings = new Hashtable();
  private RecordStore store = null;

  public StringBundle(String name)
  {
    try
    {
      store = RecordStore.openRecordStore(name, true);
      RecordEnumeration records = store.enumerateRecords(null, null, false);
      while (records.hasNextElement())
      {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
        strings.put(in.readUTF(), in.readUTF());
      }
      records.destroy();
    }
    catch (Exception e) { }
  }

  public final String get(String key)
  {
    return (String) strings.get(key);
  }

  /**
   * Writes the strings back, replacing the records the store held.
   */
  public final void flush()
  {
    try
    {
      RecordEnumeration records = store.enumerateRecords(null, null, false);
      while (records.hasNextElement())
        store.deleteRecord(records.nextRecordId());
      records.destroy();
      Enumeration keys = strings.keys();
      while (keys.hasMoreElements())
      {
        String key = (String) keys.nextElement();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(key);
        out.writeUTF((String) strings.get(key));
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
      }
    }
    catch (Exception e) { }
  }

  public final void close()
  {
    try
    {
      store.closeRecordStore();
    }
    catch (Exception e) { }
  }
}
