package com.obdator.sideshow.jag.models;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Request body listing the Req objects to add, serialized by Gson under "reqs".
 */
@SuppressWarnings("unused")
public class AXISAddReqRequest {
    @SerializedName("reqs")
    private List<AXISReq> reqs = new ArrayList<>();

    /**
     * reqs
     * @param reqs reqs
     * @return AXISAddReqRequest
     */
    public AXISAddReqRequest reqs(List<AXISReq> reqs) {
        // Stores the given list itself, so later changes made through either reference are shared;
        // a null here makes addReqsItem throw.
        this.reqs = reqs;
        return this;
    }

    /**
     * @param reqsItem reqsItem
     * @return AXISAddReqRequest
     */
    public AXISAddReqRequest addReqsItem(AXISReq reqsItem) {
        // Appends to whatever list is current, which starts out as an empty ArrayList.
        this.reqs.add(reqsItem);
        return this;
    }

    /**
     * Array of Req objects to add
     * @return reqs
     **/
    @ApiModelProperty(required = true, value = "Array of Req objects to add")
    public List<AXISReq> getReqs() {
        return reqs;
    }

    /**
     * setter reqs
     * @param reqs reqs
     **/
    public void setReqs(List<AXISReq> reqs) {
        this.reqs = reqs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AXISAddReqRequest axISAddReqRequest = (AXISAddReqRequest) o;
        // Two requests are equal only when their reqs lists are equal element by element, in
        // order.
        return Objects.equals(this.reqs, axISAddReqRequest.reqs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(reqs);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class AXISAddReqRequest {\n");

        sb.append("    reqs: ").append(toIndentedString(reqs)).append("\n");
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
        // Indents nested lines so a Req's multi-line toString stays aligned under the "reqs:"
        // label.
        return o.toString().replace("\n", "\n    ");
    }

}
