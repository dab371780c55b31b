/*
 * Holds a notification's id, title, optional connected message, icon number and theme color. Both
 * constructors are private, so instances come only from the nested Builder. The Builder's
 * constructor fixes every value, and build() picks the outer constructor by whether a connected
 * message was supplied.
 */
package com.lorrovia.core.models

class AtomNotification {

    var notificationId: Int = 0
    var notificationTitle: String? = null
    var notificationConnectedMessage: String? = null
    var notificationIcon: Int = 0
    var themeColor: Int = 0

    /**
     * Leaves notificationConnectedMessage at null; build() chooses it when no message was given.
     */
    private constructor(notificationId: Int, notificationTitle: String?, notificationIcon: Int, themeColor: Int) {
        this.notificationId = notificationId
        this.notificationTitle = notificationTitle
        this.notificationIcon = notificationIcon
        this.themeColor = themeColor
    }

    private constructor(notificationId: Int, notificationTitle: String?, notificationConnectedMessage: String?, notificationIcon: Int, themeColor: Int) {
        this.notificationId = notificationId
        this.notificationTitle = notificationTitle
        this.notificationConnectedMessage = notificationConnectedMessage
        this.notificationIcon = notificationIcon
        this.themeColor = themeColor
    }

    /**
     * Has no setters, so all values are fixed by the Builder constructor chosen; the four-argument
     * form always yields a notification without a connected message.
     */
    class Builder {

        private var notificationId: Int = 0
        private var notificationTitle: String
        private var notificationConnectedMessage: String? = null
        private var notificationIcon: Int = 0
        private var themeColor: Int = 0

        constructor(notificationId: Int, notificationTitle: String, notificationIcon: Int, themeColor: Int) {
            this.notificationId = notificationId
            this.notificationTitle = notificationTitle
            this.notificationIcon = notificationIcon
            this.themeColor = themeColor
        }

        /**
         * Maps notificationDescription, smallIconDrawable and tintColor onto
         * notificationConnectedMessage, notificationIcon and themeColor.
         */
        constructor(notificationId: Int, notificationTitle: String, notificationDescription: String, smallIconDrawable: Int, tintColor: Int) {
            this.notificationId = notificationId
            this.notificationTitle = notificationTitle
            this.notificationConnectedMessage = notificationDescription
            this.notificationIcon = smallIconDrawable
            this.themeColor = tintColor
        }


        /**
         * For example, Builder(1, title, message, icon, color) takes the five-argument path, while
         * Builder(1, title, icon, color) keeps the message null and takes the four-argument one.
         */
        fun build(): AtomNotification {
            if (notificationConnectedMessage != null)
                return AtomNotification(notificationId, notificationTitle, notificationConnectedMessage, notificationIcon, themeColor)

            return AtomNotification(notificationId, notificationTitle, notificationIcon, themeColor)
        }
    }
}
