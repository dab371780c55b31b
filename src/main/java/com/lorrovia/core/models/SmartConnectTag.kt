/*
 * Lists the smart-connect server categories. Each constant overrides toString to return a label
 * prefixed with SmartConnect, so string conversion gives that label, while name and valueOf keep
 * using the uppercase identifier.
 */
package com.lorrovia.core.models

enum class SmartConnectTag {
    /**
     * For example, AUTOMATIC.toString() gives SmartConnectAutomatic but AUTOMATIC.name gives
     * AUTOMATIC, so code comparing against stored strings must use the matching form.
     */
    AUTOMATIC {
        override fun toString(): String {
            return "SmartConnectAutomatic"
        }
    }, AUTOMATIC_FILE_SHARING {
        override fun toString(): String {
            return "SmartConnectAutomaticFileSharing"
        }
    }, AVF_FILE_SHARING {
        override fun toString(): String {
            return "SmartConnectAvfFileSharing"
        }
    }, AVF_SECURITY {
        override fun toString(): String {
            return "SmartConnectAvfSecurity"
        }
    }, FILE_SHARING {
        override fun toString(): String {
            return "SmartConnectFileSharing"
        }
    }, FREE_FILE_SHARING {
        override fun toString(): String {
            return "SmartConnectFreeFileSharing"
        }
    }, FREE_USERS {
        override fun toString(): String {
            return "SmartConnectFreeUsers"
        }
    }, NATTED {
        override fun toString(): String {
            return "SmartConnectNatted"
        }
    }, NATTED_FILE_SHARING {
        override fun toString(): String {
            return "SmartConnectNattedFileSharing"
        }
    }, PAID {
        override fun toString(): String {
            return "SmartConnectPaid"
        }
    };
}
