/*
 * Defines a Wire protobuf message with five fields, of which pid (tag 2) and platform (tag 5) are
 * required and the rest optional. Instances are immutable. Changes go through newBuilder, which
 * copies every field and the unknown fields into a BagUpBuilder. That builder's build rejects a
 * missing pid or platform. BagUpAdapter turns instances into length-delimited bytes and back,
 * routing decoded values through the builder so parsed input gets the same required-field check,
 * and it carries unrecognised tags along as unknown fields.
 */
package la.shanggou.live.proto.gateway;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;

import java.io.IOException;

import okio.ByteString;

public final class BagUp extends Message<BagUp, BagUp.BagUpBuilder> {
   public static final ProtoAdapter<BagUp> ADAPTER = new BagUp.BagUpAdapter();
   private static final long serialVersionUID = 0L;
   public static final Integer DEFAULT_OWID = 0;
   public static final Integer DEFAULT_PID;
   public static final Integer DEFAULT_COUNT;
   public static final String DEFAULT_EXT = "";
   public static final Integer DEFAULT_PLATFORM;
   @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
   )
   public final Integer owid;
   /**
    * Required on the wire: build refuses a null pid, and equals, hashCode and the adapter use it
    * without a null check.
    */
   @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
   )
   public final Integer pid;
   @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
   )
   public final Integer count;
   @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
   )
   public final String ext;
   /**
    * Required like pid: build refuses a null platform, and equals, hashCode and the adapter use it
    * without a null check.
    */
   @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      label = WireField.Label.REQUIRED
   )
   public final Integer platform;

   /**
    * Starts the message with no unknown fields.
    */
   public BagUp(Integer owid, Integer pid, Integer count, String ext, Integer platform) {
      this(owid, pid, count, ext, platform, ByteString.EMPTY);
   }

   /**
    * Does not check the required fields. A null pid or platform passed here only fails later, when
    * equals, hashCode, encode or encodedSize dereference it, whereas build throws at once.
    */
   public BagUp(Integer owid, Integer pid, Integer count, String ext, Integer platform, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.owid = owid;
      this.pid = pid;
      this.count = count;
      this.ext = ext;
      this.platform = platform;
   }

   @Override
   public BagUp.BagUpBuilder newBuilder() {
      // Unknown fields are copied too, so a message rebuilt from this builder still re-encodes
      // tags this class does not know.
      BagUp.BagUpBuilder builder = new BagUp.BagUpBuilder();
      builder.owid = this.owid;
      builder.pid = this.pid;
      builder.count = this.count;
      builder.ext = this.ext;
      builder.platform = this.platform;
      builder.addUnknownFields(this.unknownFields());
      return builder;
   }

   @Override
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof BagUp)) {
         return false;
      } else {
         BagUp o = (BagUp)other;
         // Unknown fields take part, so two messages with equal declared fields but different
         // unrecognised tags are unequal. Optional fields use a null-tolerant comparison, while
         // pid and platform are compared directly.
         return !this.unknownFields().equals(o.unknownFields())?false:(!com.squareup.wire.internal.Internal.equals(this.owid, o.owid)?false:(!this.pid.equals(o.pid)?false:(!com.squareup.wire.internal.Internal.equals(this.count, o.count)?false:(!com.squareup.wire.internal.Internal.equals(this.ext, o.ext)?false:this.platform.equals(o.platform)))));
      }
   }

   @Override
   public int hashCode() {
      // The hashCode field inherited from Message caches the result, and 0 means not yet computed,
      // so a message whose hash happens to be 0 recomputes on every call. Each step multiplies by
      // 37 and adds the next field's hash, using 0 for a null optional field.
      int result = this.hashCode;
      if(result == 0) {
         result = this.unknownFields().hashCode();
         result = result * 37 + (this.owid != null?this.owid.hashCode():0);
         result = result * 37 + this.pid.hashCode();
         result = result * 37 + (this.count != null?this.count.hashCode():0);
         result = result * 37 + (this.ext != null?this.ext.hashCode():0);
         result = result * 37 + this.platform.hashCode();
         this.hashCode = result;
      }

      return result;
   }

   @Override
   public String toString() {
      // Each present field is appended with a leading comma and space, and the first two
      // characters are cut at the end. For owid null, pid 7 and platform 1 this gives "pid=7,
      // platform=1}".
      StringBuilder builder = new StringBuilder();
      if(this.owid != null) {
         builder.append(", owid=");
         builder.append(this.owid);
      }

      builder.append(", pid=");
      builder.append(this.pid);
      if(this.count != null) {
         builder.append(", count=");
         builder.append(this.count);
      }

      if(this.ext != null) {
         builder.append("");
         builder.append(this.ext);
      }

      builder.append(", platform=");
      builder.append(this.platform);
      return builder.replace(0, 2, "").append('}').toString();
   }

   static {
      // Chained so that all three defaults end up sharing DEFAULT_OWID's value of 0.
      DEFAULT_PID = DEFAULT_OWID;
      DEFAULT_COUNT = DEFAULT_PID;
      DEFAULT_PLATFORM = DEFAULT_COUNT;
   }

   public static final class BagUpBuilder extends Message.Builder<BagUp, BagUp.BagUpBuilder> {
      public Integer owid;
      public Integer pid;
      public Integer count;
      public String ext;
      public Integer platform;

      public BagUp.BagUpBuilder setOwid(Integer owid) {
         this.owid = owid;
         return this;
      }

      public BagUp.BagUpBuilder setPid(Integer pid) {
         this.pid = pid;
         return this;
      }

      public BagUp.BagUpBuilder setCount(Integer count) {
         this.count = count;
         return this;
      }

      public BagUp.BagUpBuilder setExt(String ext) {
         this.ext = ext;
         return this;
      }

      public BagUp.BagUpBuilder setPlatform(Integer platform) {
         this.platform = platform;
         return this;
      }

      @Override
      public BagUp build() {
         // Both required fields must be set, while the optional ones may stay null.
         if(this.pid != null && this.platform != null) {
            return new BagUp(this.owid, this.pid, this.count, this.ext, this.platform, this.buildUnknownFields());
         } else {
            throw com.squareup.wire.internal.Internal.missingRequiredFields(new Object[]{});
         }
      }
   }

   private static final class BagUpAdapter extends ProtoAdapter<BagUp> {
      BagUpAdapter() {
         // Length-delimited encoding is what lets this message be nested inside another message as
         // a field.
         super(FieldEncoding.LENGTH_DELIMITED, BagUp.class);
      }

      @Override
      public int encodedSize(BagUp value) {
         // Must mirror encode exactly. Absent optional fields add nothing, required fields are
         // always counted, and unknown fields add their raw byte length.
         return (value.owid != null?ProtoAdapter.INT32.encodedSizeWithTag(1, value.owid):0) + ProtoAdapter.INT32.encodedSizeWithTag(2, value.pid) + (value.count != null?ProtoAdapter.INT32.encodedSizeWithTag(3, value.count):0) + (value.ext != null?ProtoAdapter.STRING.encodedSizeWithTag(4, value.ext):0) + ProtoAdapter.INT32.encodedSizeWithTag(5, value.platform) + value.unknownFields().size();
      }

      @Override
      public void encode(ProtoWriter writer, BagUp value) throws IOException {
         if(value.owid != null) {
            ProtoAdapter.INT32.encodeWithTag(writer, 1, value.owid);
         }

         ProtoAdapter.INT32.encodeWithTag(writer, 2, value.pid);
         if(value.count != null) {
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.count);
         }

         if(value.ext != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ext);
         }

         ProtoAdapter.INT32.encodeWithTag(writer, 5, value.platform);
         // Unknown fields are written last, so bytes from tags this class does not know survive a
         // decode followed by a re-encode.
         writer.writeBytes(value.unknownFields());
      }

      @Override
      public BagUp decode(ProtoReader reader) throws IOException {
         BagUp.BagUpBuilder builder = new BagUp.BagUpBuilder();
         // The token from beginMessage must be handed back to endMessage to close this message's
         // bounds in the input.
         long token = reader.beginMessage();

         while(true) {
            int tag;
            // nextTag returns -1 once this message's bytes are used up. If a tag appears twice,
            // the last value wins, since each case just calls the setter again.
            while((tag = reader.nextTag()) != -1) {
               switch(tag) {
               case 1:
                  builder.setOwid(ProtoAdapter.INT32.decode(reader));
                  break;
               case 2:
                  builder.setPid(ProtoAdapter.INT32.decode(reader));
                  break;
               case 3:
                  builder.setCount(ProtoAdapter.INT32.decode(reader));
                  break;
               case 4:
                  builder.setExt(ProtoAdapter.STRING.decode(reader));
                  break;
               case 5:
                  builder.setPlatform(ProtoAdapter.INT32.decode(reader));
                  break;
               default:
                  // An unrecognised tag is read with the raw adapter for its wire type and stored
                  // as an unknown field rather than discarded.
                  FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                  builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
               }
            }

            reader.endMessage(token);
            // Throws if the input lacked tag 2 or tag 5.
            return builder.build();
         }
      }

      @Override
      public BagUp redact(BagUp value) {
         // No field here is marked for redaction, so only the unknown fields are removed and all
         // five declared fields are kept.
         BagUp.BagUpBuilder builder = value.newBuilder();
         builder.clearUnknownFields();
         return builder.build();
      }
   }
}
