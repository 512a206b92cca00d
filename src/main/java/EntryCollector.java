/**
 * Sink for Entry objects: a plain add, or an add-or-update taking a boolean switch.
 */
public interface EntryCollector {
	void addEntry(Entry entry);
	
	void addEntryOrUpdate(Entry entry, boolean updateRegistry);
}
