/*
 * Nano protobuf message with a timestamp, a nested result and a text message. Fields at their
 * default value are left out when writing, and readFrom fills fields from wire tags until input
 * ends.
 */
package com.ss.android.danmaku.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.ss.android.protobuf.common.CategoryExtra;

public final class DanmakuAck extends MessageNano {
  
  public long timestamp = 0L;
  public CategoryExtra result = null;
  public String message = "";
  
  @Override
  public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
    return readFrom(input);
  }
  
  public DanmakuAck() {
    // -1 marks the serialized size as not yet computed.
    cachedSize = -1;
  }
  
  @Override
  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException {
    if (timestamp != 0L) {
      output.writeInt64(1, timestamp);
    }
    if (result != null) {
      output.writeMessage(2, result);
    }
    if (!message.equals("")) {
      output.writeString(3, message);
    }
    super.writeTo(output);
  }
  
  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (timestamp != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(1, timestamp);
    }
    if (result != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(2, result);
    }
    if (!message.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, message);
    }
    return size;
  }
  
  /**
   * Each tag is the field number times eight plus the wire type: 8 is field 1 as a varint, and 18
   * and 26 are fields 2 and 3, length-delimited. An unknown tag is skipped when parseUnknownField
   * returns true; otherwise the default case falls through to case 0 and reading stops.
   */
  public DanmakuAck readFrom(CodedInputByteBufferNano input) throws IOException {
    for (;;) {
      int tag = input.readTag();
      switch (tag) {
        default:
          if (WireFormatNano.parseUnknownField(input, tag)) {
            break;
          }
        case 0:
          return this;
        case 8:
          timestamp = input.readInt64();
          break;
        case 18:
          // A repeated result field merges into the existing object instead of replacing it.
          if (result == null) {
            result = new CategoryExtra();
          }
          input.readMessage(result);
          break;
        case 26:
          message = input.readString();
        }
    }
  }
}
