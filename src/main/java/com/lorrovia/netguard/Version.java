/*
 * Compares dotted version strings after removing any "-beta" marker. Each segment is compared as
 * an integer, and a segment missing from the shorter string counts as zero.
 */
package com.lorrovia.netguard;

public class Version implements Comparable<Version> {
    private String version;

    public Version(String version) {
        this.version = version.replace("-beta", "");
    }

    @Override
    public int compareTo(Version other) {
        String[] thisParts = this.version.split("\\.");
        String[] otherParts = other.version.split("\\.");

        int length = Math.max(thisParts.length, otherParts.length);
        for (int i = 0; i < length; i++) {
            // Missing segments count as 0, so "1.2" equals "1.2.0", and "1.10" is greater than
            // "1.9". A non-numeric segment makes parseInt throw NumberFormatException.
            int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (thisPart < otherPart) {
                return -1;
            }
            if (thisPart > otherPart) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return version;
    }

}
