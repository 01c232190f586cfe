package com.bytedance.common.wschannel.model;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The packets of the websocket channel's protocol (protobuf).
 */
public final class WsChannelModel {

    private WsChannelModel() {
    }

    /**
     * One packet: seqId (1), logId (2), service (3), method (4), headers (5), payloadEncoding (6),
     * payloadType (7), payload (8).
     */
    public static final class WsChannelPacket extends MessageNano {

        /** One header of a packet: key (1) and value (2). */
        public static final class PacketHeader extends MessageNano {
            public String key = "";
            public String value = "";

            public PacketHeader() {
                cachedSize = -1;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output) throws IOException {
                output.writeString(1, key == null ? "" : key);
                output.writeString(2, value == null ? "" : value);
                super.writeTo(output);
            }

            @Override
            protected int computeSerializedSize() {
                return super.computeSerializedSize()
                        + CodedOutputByteBufferNano.computeStringSize(1, key == null ? "" : key)
                        + CodedOutputByteBufferNano.computeStringSize(2, value == null ? "" : value);
            }

            @Override
            public PacketHeader mergeFrom(CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            key = input.readString();
                            break;
                        case 18:
                            value = input.readString();
                            break;
                        default:
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                    }
                }
            }
        }

        public long seqId;
        public long logId;
        public int service;
        public int method;
        public PacketHeader[] headers = new PacketHeader[0];
        public String payloadEncoding = "";
        public String payloadType = "";
        public byte[] payload = WireFormatNano.EMPTY_BYTES;

        public WsChannelPacket() {
            cachedSize = -1;
        }

        public static WsChannelPacket parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WsChannelPacket(), data);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeUInt64(1, seqId);
            output.writeUInt64(2, logId);
            output.writeInt32(3, service);
            output.writeInt32(4, method);
            if (headers != null) {
                for (PacketHeader h : headers) {
                    if (h != null) {
                        output.writeMessage(5, h);
                    }
                }
            }
            output.writeString(6, payloadEncoding == null ? "" : payloadEncoding);
            output.writeString(7, payloadType == null ? "" : payloadType);
            output.writeBytes(8, payload == null ? WireFormatNano.EMPTY_BYTES : payload);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize()
                    + CodedOutputByteBufferNano.computeUInt64Size(1, seqId)
                    + CodedOutputByteBufferNano.computeUInt64Size(2, logId)
                    + CodedOutputByteBufferNano.computeInt32Size(3, service)
                    + CodedOutputByteBufferNano.computeInt32Size(4, method);
            if (headers != null) {
                for (PacketHeader h : headers) {
                    if (h != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(5, h);
                    }
                }
            }
            size += CodedOutputByteBufferNano.computeStringSize(6, payloadEncoding == null ? "" : payloadEncoding);
            size += CodedOutputByteBufferNano.computeStringSize(7, payloadType == null ? "" : payloadType);
            size += CodedOutputByteBufferNano.computeBytesSize(8, payload == null ? WireFormatNano.EMPTY_BYTES : payload);
            return size;
        }

        @Override
        public WsChannelPacket mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        seqId = input.readUInt64();
                        break;
                    case 16:
                        logId = input.readUInt64();
                        break;
                    case 24:
                        service = input.readInt32();
                        break;
                    case 32:
                        method = input.readInt32();
                        break;
                    case 42: {
                        PacketHeader h = new PacketHeader();
                        input.readMessage(h);
                        PacketHeader[] grown = new PacketHeader[headers.length + 1];
                        System.arraycopy(headers, 0, grown, 0, headers.length);
                        grown[headers.length] = h;
                        headers = grown;
                        break;
                    }
                    case 50:
                        payloadEncoding = input.readString();
                        break;
                    case 58:
                        payloadType = input.readString();
                        break;
                    case 66:
                        payload = input.readBytes();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                }
            }
        }
    }
}
