/*
 * Holds one determination record keyed by a SHA1 hex string, as a Gson-mapped bean whose fields
 * are read from and written to JSON under the names in the SerializedName annotations. Every
 * property has a fluent method that assigns the field and returns this, so calls can be chained,
 * alongside a plain getter and setter over the same field. The two nested enums carry their own
 * Gson adapters, which convert between enum constants and their short wire strings. equals,
 * hashCode and toString all walk the same sixteen fields in the same order, so a field added to
 * the class has to be added to all three to keep them consistent.
 */
package com.obdator.sideshow.jag.models;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Determination data for a sha1.
 */
public class AXISDetermination {
  /**
   * Unlike every other field, sha1 starts as the literal text "sha1 hex" rather than null, so a
   * new instance that never calls sha1 or setSha1 carries that text into JSON output, equals and
   * hashCode.
   */
  @SerializedName("sha1")
  private String sha1 = "sha1 hex";

  /**
   * Type of the entity SHA1 hash is associated with.
   */
  @JsonAdapter(KindEnum.Adapter.class)
  public enum KindEnum {
    /**
     * Each constant stores its lowercase wire string; the constant names themselves never appear
     * in JSON because the adapter writes getValue() instead.
     */
    APK("apk"),
    
    DEX("dex"),
    
    RES("res"),
    
    LIB("lib"),
    
    IMG("img");

    /**
     * The same string serves both for output and for the lookup in fromValue, so changing it
     * changes what is written and what is accepted.
     */
    private String value;

    KindEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      // Returns the wire string rather than the constant name, so AXISDetermination.toString shows
      // "apk" for APK.
      return String.valueOf(value);
    }

    /**
     * Linear scan over the constants with an exact, case-sensitive match; for example "dex" yields
     * DEX, while "DEX", an unknown code or a null text yields null instead of throwing.
     */
    public static KindEnum fromValue(String text) {
      for (KindEnum b : KindEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    /**
     * Gson uses this adapter for every KindEnum value because of the JsonAdapter annotation on the
     * enum, so the kind field is written as its short string.
     */
    public static class Adapter extends TypeAdapter<KindEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final KindEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public KindEnum read(final JsonReader jsonReader) throws IOException {
        // A text that no constant matches becomes a null kind rather than a parse error, so
        // getKind() can return null even when the JSON key was present.
        String value =  String.valueOf(jsonReader.nextString());
        return KindEnum.fromValue(value);
      }
    }
  }

  /**
   * Null until set; with Gson's default settings a null field is left out of the JSON output
   * entirely.
   */
  @SerializedName("kind")
  private KindEnum kind = null;

  @SerializedName("spyid")
  private Integer spyid = null;

  @SerializedName("spycategory")
  private String spycategory = null;

  /**
   * Single character determination   G - good   B - bad   P - pua   U - undetermined 
   */
  @JsonAdapter(DeterminationEnum.Adapter.class)
  public enum DeterminationEnum {
    /**
     * Each code is a single uppercase letter matched exactly by fromValue, so a lowercase "g"
     * reads back as null.
     */
    G("G"),
    
    B("B"),
    
    P("P"),
    
    U("U");

    private String value;

    DeterminationEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Same exact-match scan as KindEnum.fromValue: "B" yields B, and any text outside the four
     * letters yields null.
     */
    public static DeterminationEnum fromValue(String text) {
      for (DeterminationEnum b : DeterminationEnum.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    /**
     * Registered through the JsonAdapter annotation, so the determination field serialises as its
     * one-letter code.
     */
    public static class Adapter extends TypeAdapter<DeterminationEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final DeterminationEnum enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public DeterminationEnum read(final JsonReader jsonReader) throws IOException {
        // A letter outside G, B, P and U becomes a null determination instead of an exception.
        String value =  String.valueOf(jsonReader.nextString());
        return DeterminationEnum.fromValue(value);
      }
    }
  }

  @SerializedName("determination")
  private DeterminationEnum determination = null;

  /**
   * The timestamp and count fields are boxed Integer, so null means the value was absent in the
   * JSON rather than zero.
   */
  @SerializedName("detdate")
  private Integer detdate = null;

  @SerializedName("firstseen")
  private Integer firstseen = null;

  @SerializedName("ttl")
  private Integer ttl = null;

  @SerializedName("ttlchecktime")
  private Integer ttlchecktime = null;

  @SerializedName("mlscore")
  private Integer mlscore = null;

  @SerializedName("vtscore")
  private Integer vtscore = null;

  /**
   * Only score is a Double; equals compares it with Double.equals, under which two NaN values are
   * equal and 0.0 differs from -0.0.
   */
  @SerializedName("score")
  private Double score = null;

  /**
   * Nested model object; equals, hashCode and toString here delegate to AXISScoring's own versions
   * of those methods.
   */
  @SerializedName("scoring")
  private AXISScoring scoring = null;

  /**
   * Stays null until reqs, setReqs or addReqsItem runs; the fluent and plain setters keep the
   * caller's list reference itself, so later changes the caller makes to that list show through
   * getReqs and alter equals and hashCode results.
   */
  @SerializedName("reqs")
  private List<String> reqs = null;

  @SerializedName("hitcount")
  private Integer hitcount = null;

  @SerializedName("lastseen")
  private Integer lastseen = null;

  /**
   * Fluent form of setSha1: assigns and returns this so calls like new
   * AXISDetermination().sha1(h).kind(KindEnum.APK) can be chained.
   */
  public AXISDetermination sha1(String sha1) {
    this.sha1 = sha1;
    return this;
  }

  /**
   * SHA1 HEX - lower case
   * @return sha1
   **/
  @ApiModelProperty(value = "SHA1 HEX - lower case")
  public String getSha1() {
    return sha1;
  }

  public void setSha1(String sha1) {
    this.sha1 = sha1;
  }

  public AXISDetermination kind(KindEnum kind) {
    this.kind = kind;
    return this;
  }

  /**
   * Type of the entity SHA1 hash is associated with.
   * @return kind
   **/
  @ApiModelProperty(value = "Type of the entity SHA1 hash is associated with.")
  public KindEnum getKind() {
    return kind;
  }

  public void setKind(KindEnum kind) {
    this.kind = kind;
  }

  public AXISDetermination spyid(Integer spyid) {
    this.spyid = spyid;
    return this;
  }

  /**
   * Spy ID associated with Spy Category.
   * @return spyid
   **/
  @ApiModelProperty(value = "Spy ID associated with Spy Category.")
  public Integer getSpyid() {
    return spyid;
  }

  public void setSpyid(Integer spyid) {
    this.spyid = spyid;
  }

  public AXISDetermination spycategory(String spycategory) {
    this.spycategory = spycategory;
    return this;
  }

  /**
   * String representation of Spy Category.
   * @return spycategory
   **/
  @ApiModelProperty(value = "String representation of Spy Category.")
  public String getSpycategory() {
    return spycategory;
  }

  public void setSpycategory(String spycategory) {
    this.spycategory = spycategory;
  }

  public AXISDetermination determination(DeterminationEnum determination) {
    this.determination = determination;
    return this;
  }

  /**
   * Single character determination   G - good   B - bad   P - pua   U - undetermined 
   * @return determination
   **/
  @ApiModelProperty(value = "Single character determination   G - good   B - bad   P - pua   U - undetermined ")
  public DeterminationEnum getDetermination() {
    return determination;
  }

  public void setDetermination(DeterminationEnum determination) {
    this.determination = determination;
  }

  public AXISDetermination detdate(Integer detdate) {
    this.detdate = detdate;
    return this;
  }

  /**
   * Determination timestamp as UTC Unix time.
   * @return detdate
   **/
  @ApiModelProperty(value = "Determination timestamp as UTC Unix time.")
  public Integer getDetdate() {
    return detdate;
  }

  public void setDetdate(Integer detdate) {
    this.detdate = detdate;
  }

  public AXISDetermination firstseen(Integer firstseen) {
    this.firstseen = firstseen;
    return this;
  }

  /**
   * File first seen timestamp as UTC Unix time.
   * @return firstseen
   **/
  @ApiModelProperty(value = "File first seen timestamp as UTC Unix time.")
  public Integer getFirstseen() {
    return firstseen;
  }

  public void setFirstseen(Integer firstseen) {
    this.firstseen = firstseen;
  }

  public AXISDetermination ttl(Integer ttl) {
    this.ttl = ttl;
    return this;
  }

  /**
   * Client TTL for this data in seconds.
   * @return ttl
   **/
  @ApiModelProperty(value = "Client TTL for this data in seconds.")
  public Integer getTtl() {
    return ttl;
  }

  public void setTtl(Integer ttl) {
    this.ttl = ttl;
  }

  public AXISDetermination ttlchecktime(Integer ttlchecktime) {
    this.ttlchecktime = ttlchecktime;
    return this;
  }

  /**
   * Timestamp of last TTL check.
   * @return ttlchecktime
   **/
  @ApiModelProperty(value = "Timestamp of last TTL check.")
  public Integer getTtlchecktime() {
    return ttlchecktime;
  }

  public void setTtlchecktime(Integer ttlchecktime) {
    this.ttlchecktime = ttlchecktime;
  }

  public AXISDetermination mlscore(Integer mlscore) {
    this.mlscore = mlscore;
    return this;
  }

  /**
   * TBD
   * @return mlscore
   **/
  @ApiModelProperty(value = "TBD")
  public Integer getMlscore() {
    return mlscore;
  }

  public void setMlscore(Integer mlscore) {
    this.mlscore = mlscore;
  }

  public AXISDetermination vtscore(Integer vtscore) {
    this.vtscore = vtscore;
    return this;
  }

  /**
   * TBD
   * @return vtscore
   **/
  @ApiModelProperty(value = "TBD")
  public Integer getVtscore() {
    return vtscore;
  }

  public void setVtscore(Integer vtscore) {
    this.vtscore = vtscore;
  }

  public AXISDetermination score(Double score) {
    this.score = score;
    return this;
  }

  /**
   * TBD
   * @return score
   **/
  @ApiModelProperty(value = "TBD")
  public Double getScore() {
    return score;
  }

  public void setScore(Double score) {
    this.score = score;
  }

  public AXISDetermination scoring(AXISScoring scoring) {
    this.scoring = scoring;
    return this;
  }

  /**
   * Get scoring
   * @return scoring
   **/
  @ApiModelProperty(value = "")
  public AXISScoring getScoring() {
    return scoring;
  }

  public void setScoring(AXISScoring scoring) {
    this.scoring = scoring;
  }

  public AXISDetermination reqs(List<String> reqs) {
    this.reqs = reqs;
    return this;
  }

  /**
   * Creates an ArrayList on first use, so on a fresh instance addReqsItem("a") then
   * addReqsItem("b") leaves reqs as ["a", "b"]; if a list came in through reqs or setReqs, items
   * are appended to that same list, which must then support add.
   */
  public AXISDetermination addReqsItem(String reqsItem) {
    if (this.reqs == null) {
      this.reqs = new ArrayList<String>();
    }
    this.reqs.add(reqsItem);
    return this;
  }

  /**
   * Get reqs
   * @return reqs
   **/
  @ApiModelProperty(value = "")
  public List<String> getReqs() {
    return reqs;
  }

  public void setReqs(List<String> reqs) {
    this.reqs = reqs;
  }

  public AXISDetermination hitcount(Integer hitcount) {
    this.hitcount = hitcount;
    return this;
  }

  /**
   * Number of times this sha1 has been requested.
   * @return hitcount
   **/
  @ApiModelProperty(value = "Number of times this sha1 has been requested.")
  public Integer getHitcount() {
    return hitcount;
  }

  public void setHitcount(Integer hitcount) {
    this.hitcount = hitcount;
  }

  public AXISDetermination lastseen(Integer lastseen) {
    this.lastseen = lastseen;
    return this;
  }

  /**
   * Last time the sha1 was requested timestamp as UTC Unix time.
   * @return lastseen
   **/
  @ApiModelProperty(value = "Last time the sha1 was requested timestamp as UTC Unix time.")
  public Integer getLastseen() {
    return lastseen;
  }

  public void setLastseen(Integer lastseen) {
    this.lastseen = lastseen;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means a subclass instance never equals an
    // AXISDetermination, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AXISDetermination axISDetermination = (AXISDetermination) o;
    // Objects.equals treats two nulls as equal, so two fresh instances compare equal: sha1 holds
    // the same default text and every other field is null.
    return Objects.equals(this.sha1, axISDetermination.sha1) &&
        Objects.equals(this.kind, axISDetermination.kind) &&
        Objects.equals(this.spyid, axISDetermination.spyid) &&
        Objects.equals(this.spycategory, axISDetermination.spycategory) &&
        Objects.equals(this.determination, axISDetermination.determination) &&
        Objects.equals(this.detdate, axISDetermination.detdate) &&
        Objects.equals(this.firstseen, axISDetermination.firstseen) &&
        Objects.equals(this.ttl, axISDetermination.ttl) &&
        Objects.equals(this.ttlchecktime, axISDetermination.ttlchecktime) &&
        Objects.equals(this.mlscore, axISDetermination.mlscore) &&
        Objects.equals(this.vtscore, axISDetermination.vtscore) &&
        Objects.equals(this.score, axISDetermination.score) &&
        Objects.equals(this.scoring, axISDetermination.scoring) &&
        Objects.equals(this.reqs, axISDetermination.reqs) &&
        Objects.equals(this.hitcount, axISDetermination.hitcount) &&
        Objects.equals(this.lastseen, axISDetermination.lastseen);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields equals compares, so equal objects get equal hash codes; changing
    // any field after using the object as a HashMap key or HashSet element changes its hash.
    return Objects.hash(sha1, kind, spyid, spycategory, determination, detdate, firstseen, ttl, ttlchecktime, mlscore, vtscore, score, scoring, reqs, hitcount, lastseen);
  }


  @Override
  public String toString() {
    // Builds one "name: value" line per field, each indented by four spaces, between the "class
    // AXISDetermination {" header and the closing brace.
    StringBuilder sb = new StringBuilder();
    sb.append("class AXISDetermination {\n");
    
    sb.append("    sha1: ").append(toIndentedString(sha1)).append("\n");
    sb.append("    kind: ").append(toIndentedString(kind)).append("\n");
    sb.append("    spyid: ").append(toIndentedString(spyid)).append("\n");
    sb.append("    spycategory: ").append(toIndentedString(spycategory)).append("\n");
    sb.append("    determination: ").append(toIndentedString(determination)).append("\n");
    sb.append("    detdate: ").append(toIndentedString(detdate)).append("\n");
    sb.append("    firstseen: ").append(toIndentedString(firstseen)).append("\n");
    sb.append("    ttl: ").append(toIndentedString(ttl)).append("\n");
    sb.append("    ttlchecktime: ").append(toIndentedString(ttlchecktime)).append("\n");
    sb.append("    mlscore: ").append(toIndentedString(mlscore)).append("\n");
    sb.append("    vtscore: ").append(toIndentedString(vtscore)).append("\n");
    sb.append("    score: ").append(toIndentedString(score)).append("\n");
    // toIndentedString shifts every continuation line of the nested object's own multi-line text
    // four spaces further right, so it sits under the scoring label.
    sb.append("    scoring: ").append(toIndentedString(scoring)).append("\n");
    sb.append("    reqs: ").append(toIndentedString(reqs)).append("\n");
    sb.append("    hitcount: ").append(toIndentedString(hitcount)).append("\n");
    sb.append("    lastseen: ").append(toIndentedString(lastseen)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the word null instead of making toString() throw.
    if (o == null) {
      return "null";
    }
    // Only continuation lines are shifted: "a\nb" becomes "a\n    b", since the first line already
    // follows the label on the current line.
    return o.toString().replace("\n", "\n    ");
  }
  
}
