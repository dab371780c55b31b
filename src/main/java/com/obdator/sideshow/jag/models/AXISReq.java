package com.obdator.sideshow.jag.models;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.util.Objects;

/**
 * A req: a part of a file (a chunk of data) that AXIS asks the client to upload
 */
@SuppressWarnings({ "unused", "SpellCheckingInspection" })
public class AXISReq {

    @SerializedName("req_id")
    private String reqId = null;

    @SerializedName("req")
    private String req = null;

    @SerializedName("sha1")
    private String sha1 = null;

    /**
     * Req type id. 0 = unknown, 1 = Logical, 2 = Physical
     */
    @JsonAdapter(TypeIdEnum.Adapter.class)
    public enum TypeIdEnum {
        /**
         * Each constant carries the integer sent on the wire, 0, 1 or 2, as set out in the enum
         * comment.
         */
        NUMBER_0(0),
        NUMBER_1(1),
        NUMBER_2(2);

        private Integer value;

        TypeIdEnum(Integer value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Prints the raw number, so a typeId shows as "1" rather than NUMBER_1 in
            // AXISReq.toString.
            return String.valueOf(value);
        }

        /**
         * Matches by comparing string forms, so "1" gives NUMBER_1; any other text, including "01"
         * or null, gives null.
         */
        public static TypeIdEnum fromValue(String text) {
            for (TypeIdEnum b : TypeIdEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<TypeIdEnum> {
            @Override
            public void write(final JsonWriter jsonWriter, final TypeIdEnum enumeration) throws IOException {
                // Writes the bare integer; a null enumeration would throw here.
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public TypeIdEnum read(final JsonReader jsonReader) throws IOException {
                // nextInt throws if the JSON value is not numeric; an unknown number such as 5
                // reads back as a null typeId rather than failing.
                Integer value = jsonReader.nextInt();
                return TypeIdEnum.fromValue(String.valueOf(value));
            }
        }
    }

    // Gson reads and writes this through the enum's Adapter, so the JSON holds a plain integer.
    @SerializedName("type_id")
    private TypeIdEnum typeId = null;

    @SerializedName("part")
    private Integer part = null;

    // Start and end are boxed Integers, so they hold offsets up to Integer.MAX_VALUE and may be
    // null.
    @SerializedName("start")
    private Integer start = null;

    @SerializedName("end")
    private Integer end = null;

    @SerializedName("fulfilled")
    private Boolean fulfilled = null;

    /**
     * Req id.
     * @param reqId reqId
     * @return AXISReq
     */
    public AXISReq reqId(String reqId) {
        this.reqId = reqId;
        return this;
    }


     @ApiModelProperty(required = true, value = "Req id.")
    public String getReqId() {
        return reqId;
    }

    /**
     * Req id.
     * @param reqId reqId
     **/
    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    /**
     * Req name: "apkmetadata", or the name of the zip entry asked for.
     * @param req req
     * @return AXISReq
     */
    public AXISReq req(String req) {
        this.req = req;
        return this;
    }


    @ApiModelProperty(required = true, value = "Req name.")
    public String getReq() {
        return req;
    }

    public void setReq(String req) {
        this.req = req;
    }

    /**
     * SHA1 of the file the req is for.
     * @param sha1 sha1
     * @return AXISReq
     */
    public AXISReq sha1(String sha1) {
        this.sha1 = sha1;
        return this;
    }


    @ApiModelProperty(required = true, value = "SHA1 of the file the req is for.")
    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    /**
     * Req type id. 0 = unknown, 1 = Logical, 2 = Physical
     * @param typeId typeId
     * @return AXISReq
     */
    public AXISReq typeId(TypeIdEnum typeId) {
        this.typeId = typeId;
        return this;
    }


     @ApiModelProperty(required = true, value = "Req type id. 0 = unknown, 1 = Logical, 2 = Physical")
    public TypeIdEnum getTypeId() {
        return typeId;
    }

    /**
     * Req type id. 0 = unknown, 1 = Logical, 2 = Physical
     * @param typeId typeId
     **/
    public void setTypeId(TypeIdEnum typeId) {
        this.typeId = typeId;
    }


    /**
     * Part number.
     * @param part part
     * @return AXISReq
     */
    public AXISReq part(Integer part) {
        this.part = part;
        return this;
    }


    @ApiModelProperty(required = true, value = "Part number.")
    public Integer getPart() {
        return part;
    }

    /**
     * Part number.
     * @param part part
     **/
    public void setPart(Integer part) {
        this.part = part;
    }

    /**
     * File start offset.
     * @param start start
     * @return AXISReq
     */
    public AXISReq start(Integer start) {
        this.start = start;
        return this;
    }


    @ApiModelProperty(required = true, value = "File start offset.")
    public Integer getStart() {
        return start;
    }

    /**
     * File start offset.
     * @param start start
     **/
    public void setStart(Integer start) {
        this.start = start;
    }

    /**
     * File end offset.
     * @param end end
     * @return AXISReq
     */
    public AXISReq end(Integer end) {
        this.end = end;
        return this;
    }


    @ApiModelProperty(required = true, value = "File end offset.")
    public Integer getEnd() {
        return end;
    }

    /**
     * File end offset.
     * @param end end
     **/
    public void setEnd(Integer end) {
        this.end = end;
    }

    /**
     * Req is fulfilled.
     * @param fulfilled fulfilled
     * @return AXISReq
     */
    public AXISReq fulfilled(Boolean fulfilled) {
        this.fulfilled = fulfilled;
        return this;
    }


    // Uses the "is" prefix but returns a Boolean that may be null, so unboxing it directly can
    // throw.
    @ApiModelProperty(required = true, value = "Req is fulfilled.")
    public Boolean isFulfilled() {
        return fulfilled;
    }

    /**
     * Req is fulfilled.
     * @param fulfilled fulfilled
     **/
    public void setFulfilled(Boolean fulfilled) {
        this.fulfilled = fulfilled;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AXISReq axISReq = (AXISReq) o;
        // Equality spans all eight fields; the enum compares by identity through Objects.equals.
        return Objects.equals(this.reqId, axISReq.reqId) &&
                Objects.equals(this.req, axISReq.req) &&
                Objects.equals(this.sha1, axISReq.sha1) &&
                Objects.equals(this.typeId, axISReq.typeId) &&
                Objects.equals(this.part, axISReq.part) &&
                Objects.equals(this.start, axISReq.start) &&
                Objects.equals(this.end, axISReq.end) &&
                Objects.equals(this.fulfilled, axISReq.fulfilled);
    }

    @Override
    public int hashCode() {
        return Objects.hash(reqId, req, sha1, typeId, part, start, end, fulfilled);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AXISReq {\n");

        sb.append("    reqId: ").append(toIndentedString(reqId)).append("\n");
        sb.append("    req: ").append(toIndentedString(req)).append("\n");
        sb.append("    sha1: ").append(toIndentedString(sha1)).append("\n");
        sb.append("    typeId: ").append(toIndentedString(typeId)).append("\n");
        sb.append("    part: ").append(toIndentedString(part)).append("\n");
        sb.append("    start: ").append(toIndentedString(start)).append("\n");
        sb.append("    end: ").append(toIndentedString(end)).append("\n");
        sb.append("    fulfilled: ").append(toIndentedString(fulfilled)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
