/*
 * Encodes a list of items as a packed map. Under key "as" it holds one map per item, with the id
 * under "a", the offset under "i" and the enabled flag under "e". parse does nothing.
 */
package com.ss.android.message.push.connection.channel.protocol;

import com.ss.android.message.PushErrors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BatchMessage extends BaseMessage {
    public List<BatchItem> items = new ArrayList();

    public byte[] encode() {
        byte[] result = null;
        PushErrors.PackedMap packedMap = new PushErrors.PackedMap();
        byte[] bytes;
        try {
            if (false) {
                throw (IOException) null;
            }
            ArrayList list = new ArrayList();
            Map itemMap;
            // When the list is null or empty, the message still packs an empty "as" list.
            if ((this.items != null) && (!this.items.isEmpty()))
                for (Iterator<BatchItem> iterator = this.items.iterator(); iterator.hasNext(); ) {
                    BatchItem item = iterator.next();
                    itemMap = new HashMap();
                    itemMap.put("a", item.id);
                    itemMap.put("i", Long.valueOf(item.offset));
                    itemMap.put("e", Boolean.valueOf(item.enabled));
                    list.add(itemMap);
                }
            packedMap.values.put("as", list);
            bytes = this.packer.pack(packedMap, this.options);
            return bytes;
        } catch (IOException e) {
            PushErrors.report(e);
        } catch (Exception e) {
            PushErrors.report(e);
        }
        // result is never assigned, so any failure returns null.
        return result;
    }

    @Override
    public void parse(byte[] data) {
    }

    /**
     * Two items are equal when their ids are equal. hashCode uses the id too, so id must be
     * non-null before an item is hashed or compared. This is an inner class, so creating an item
     * needs an enclosing BatchMessage.
     */
    public class BatchItem {
        public boolean enabled;
        public Long id;
        public long offset;

        public BatchItem() {
        }

        @Override
        public boolean equals(Object other) {
            if ((other instanceof BatchItem)) {
                if (other != null) {
                    return this.id.equals(((BatchItem) other).id);
                }
            }
            // When other is not a BatchItem, equality falls back to identity.
            return super.equals(other);
        }

        @Override
        public int hashCode() {
            return this.id.hashCode();
        }
    }
}
