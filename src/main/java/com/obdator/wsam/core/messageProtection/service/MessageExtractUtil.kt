package com.obdator.wsam.core.messageProtection.service

import android.content.Context
import android.net.Uri
import android.util.Patterns

/**
 * Multimedia Messaging Service (MMS) message extraction utility.
 *
 * Provides utilities for retrieving MMS message text and sender details.
 * Uses content providers to access MMS message parts and addresses.
 *
 */
class MessageExtractUtil {
    companion object {

        /**
         * MMS message part data holder.
         *
         * @property plainText The human-readable message text
         * @property structuredData Structured message content
         * @property parsedContent Dictionary of parsed message parts by content type
         * @property type Content type identifier for message classification
         * @property hasContent Indicates if the message contains actual content
         */
        data class MessageData(
            val plainText: String?,
            val structuredData: String?,
            val parsedContent: Map<String, String>,
            val type: String,
            val hasContent: Boolean
        )

        private const val MMS_SENDER = 137

        /**
         * Processes an individual MMS record to extract its text content.
         *
         * Examines the MMS parts and prefers a text/plain part; otherwise the
         * first other text part is used.
         *
         * @param context Context used for content resolver access
         * @param mmsId Specific MMS record identifier requiring content breakdown
         * @return MessageData with the found text and its type
         */
        fun extractFullMessageBody(context: Context, mmsId: Long): MessageData {
            val partsUri = Uri.parse("content://mms/part")
            val selection = "mid = ?"
            val selectionArgs = arrayOf(mmsId.toString())

            var plainText: String? = null
            var type = "UNKNOWN"

            // A null cursor from the resolver leaves the defaults, giving a result with no content
            // and type UNKNOWN.
            context.contentResolver.query(
                partsUri,
                arrayOf("ct", "text"),
                selection,
                selectionArgs,
                null
            )?.use { partCursor ->
                while (partCursor.moveToNext()) {
                    val contentType = partCursor.getString(partCursor.getColumnIndexOrThrow("ct"))
                    val partText = partCursor.getString(partCursor.getColumnIndexOrThrow("text"))

                    if (contentType != null) {
                        when {
                            // Plain text content
                            contentType == "text/plain" -> {
                                plainText = partText
                                type = "PLAIN_TEXT"
                                break
                            }

                            // Keeps only the first non-plain text part; later ones are ignored
                            // once a value is set.
                            contentType.startsWith("text/") && plainText == null -> {
                                // Use first text part when no text/plain is available
                                plainText = partText
                                type = "TEXT"
                            }
                        }
                    }
                }
            }

            // Only plain text is filled in here; the structured fields are always empty.
            return MessageData(
                plainText = plainText,
                structuredData = null,
                parsedContent = emptyMap(),
                type = type,
                hasContent = plainText != null
            )
        }

        /**
         * Retrieves the sender address of an MMS message.
         *
         * @param context The caller
         * @param mmsId MMS ID
         * @return The sender address, or null if none is found
         */
        fun extractSenderAddress(context: Context, mmsId: Long): String? {
            val addrUri = Uri.parse("content://mms/$mmsId/addr")
            // Scans every address row and returns the first whose type equals MMS_SENDER; null if
            // the query fails or no row matches.
            context.contentResolver.query(
                addrUri,
                arrayOf("address", "type"),
                null,
                null,
                null
            )?.use { addrCursor ->
                if (addrCursor.moveToFirst()) {
                    do {
                        val addrType = addrCursor.getInt(addrCursor.getColumnIndexOrThrow("type"))
                        if (addrType == MMS_SENDER) {
                            return addrCursor.getString(addrCursor.getColumnIndexOrThrow("address"))
                        }
                    } while (addrCursor.moveToNext())
                }
            }
            return null
        }

        /**
         * Extension function for String to check if it contains a URL
         * Uses Android's Patterns.WEB_URL for comprehensive URL detection
         *
         * @receiver The text to check for URL contents
         * @return true if the text contains a URL, false otherwise
         */
        fun String.containsURL(): Boolean {
            // Uses find rather than matches, so a URL anywhere in the text counts, not only a
            // string that is wholly a URL.
            return Patterns.WEB_URL.matcher(this).find()
        }

    }
}
