/*
 * Validates SDK inputs before they are used. Most checks either return normally, often handing
 * back the argument they were given, or throw an AtomValidationException that carries a numeric
 * code and the message Errors supplies for that code. Membership checks compare a requested
 * channel, city, country or protocol with a list of supported ones. Shape checks confirm that a
 * single object has the fields it needs. Port checks split a protocol's multiport range into
 * "min-max" strings and test a manual port against regexes built by NumericRangeRegexGenerator. No
 * state is kept, so the checks can run in any order.
 */
package com.lorrovia.sdk.android.common

import android.text.TextUtils

import br.com.zbra.androidlinq.Linq

import com.lorrovia.core.exceptions.AtomException
import com.lorrovia.core.exceptions.AtomValidationException
import com.lorrovia.core.models.Channel
import com.lorrovia.core.models.City
import com.lorrovia.core.models.Country
import com.lorrovia.core.models.Protocol
import com.lorrovia.sdk.android.Errors
import com.lorrovia.sdk.android.InventoryProtocol
import com.lorrovia.sdk.android.ServerFilter

import java.util.regex.Pattern

/**
 * Holds no instance members; every check lives on the companion object Conditions, so callers
 * invoke them without creating an instance.
 */
internal class Preconditions {
    companion object Conditions {

        /**
         * Built-in set of supported protocols; checkProtocolSupport uses it as the fallback list
         * when none is given.
         */
        private fun getLocalProtocols(): List<Protocol> {
            val protocols = ArrayList<Protocol>(3)
            protocols.add(Protocol().apply {
                name = "TCP"
                protocol = "TCP"
            })
            protocols.add(Protocol().apply {
                name = "UDP"
                protocol = "UDP"
            })
            protocols.add(Protocol().apply {
                name = "IKEV"
                protocol = "IKEV"
            })
            protocols.add(Protocol().apply {
                name = "WireGuard"
                protocol = "WireGuard"
            })
            return protocols
        }


        /**
         * Compares with List.contains, which relies on Channel equality. A null list, a null
         * channel or a channel not in the list all fail with the same code, 5094.
         */
        @Throws(AtomValidationException::class)
        fun checkChannelSupport(channelList: List<Channel>?, givenChannel: Channel?) {
            if (channelList == null || givenChannel == null) {
                throw AtomValidationException(
                    5094,
                    Errors.getErrorMessage(5094),
                    IllegalArgumentException()
                )
            }

            if (!channelList.contains(givenChannel)) {
                throw AtomValidationException(
                    5094,
                    Errors.getErrorMessage(5094),
                    IllegalArgumentException()
                )
            }
        }

        /**
         * Unlike checkChannelSupport, this never throws. A channel counts as supported when any
         * list entry has the same slug and the same country as the given one, so the entries need
         * not be equal objects. Null input gives false.
         */
        fun checkChannelSupportCountry(channelList: List<Channel>?, givenChannel: Channel?): Boolean {
            if (channelList == null || givenChannel == null) {
                return false
            }

            if (Linq.stream(channelList)
                    .where { item: Channel -> item.slug == givenChannel.slug && item.country == givenChannel.country }
                    .firstOrNull() != null
            ) {
                return true
            }
            return false
        }

        /**
         * Uses City equality through contains. A null list, a null city or a city not in the list
         * all raise 5092.
         */
        @Throws(AtomValidationException::class)
        fun checkCitySupport(cityList: List<City?>?, givenCity: City?) {
            if (cityList == null || givenCity == null) {
                throw AtomValidationException(
                    5092,
                    Errors.getErrorMessage(5092),
                    IllegalArgumentException()
                )
            }

            if (!cityList.contains(givenCity)) {
                throw AtomValidationException(
                    5092,
                    Errors.getErrorMessage(5092),
                    IllegalArgumentException()
                )
            }
        }

        /**
         * Uses Country equality through contains. A null list, a null country or a missing country
         * all raise 5075.
         */
        @Throws(AtomValidationException::class)
        fun checkCountrySupport(countryList: List<Country?>?, givenCountry: Country?) {
            if (countryList == null || givenCountry == null) {
                throw AtomValidationException(
                    5075,
                    Errors.getErrorMessage(5075),
                    IllegalArgumentException()
                )
            }

            if (!countryList.contains(givenCountry)) {
                throw AtomValidationException(
                    5075,
                    Errors.getErrorMessage(5075),
                    IllegalArgumentException()
                )
            }
        }

        /**
         * A null protocol skips the check entirely. A protocol whose multiportRange is null fails
         * with 5079. If Common.portManipulation returns null, the manual port is not validated.
         */
        @Throws(AtomValidationException::class)
        fun checkMultiPortProtocolSupport(protocol: InventoryProtocol?, manualPort: Int?) {
            if (protocol == null) {
                return
            }

            if (protocol.multiportRange == null) {
                throw AtomValidationException(
                    5079,
                    Errors.getErrorMessage(5079),
                    IllegalArgumentException()
                )
            }

            val portList: List<String>? = Common.portManipulation(protocol.multiportRange)

            if (portList != null) {
                validatePort(portList, manualPort)
            }
        }

        /**
         * The trim removes every character at or below a space, control characters included. For
         * example, " \t\n" trims to empty and throws with the caller's code. The value that passes
         * is returned untrimmed.
         */
        @Throws(AtomValidationException::class)
        fun checkNotEmpty(reference: String?, name: String, code: Int): String {
            if (reference == null || reference.trim { it <= ' ' }.isEmpty()) {
                throw AtomValidationException(
                    code,
                    Errors.getErrorMessage(code),
                    IllegalArgumentException("Argument '$name' cannot be null or empty")
                )
            }

            return reference
        }

        /**
         * Returns the argument typed as non-null T, so callers can assign the result directly. The
         * cause is a NullPointerException naming the argument.
         */
        @Throws(AtomValidationException::class)
        fun <T> checkNotNull(reference: T?, name: String, code: Int): T {
            if (reference == null) {
                throw AtomValidationException(
                    code,
                    Errors.getErrorMessage(code),
                    NullPointerException("Argument '$name' cannot be null")
                )
            }

            return reference
        }

        /**
         * Fails with 5042 when either argument is null or when no entry in the list equals the
         * given protocol.
         */
        @Throws(AtomValidationException::class)
        fun checkProtocolSupport(protocolList: List<Protocol?>?, givenProtocol: Protocol?) {
            val localProtocols = getLocalProtocols()
            val protocolListLocal = if (protocolList == null) localProtocols else protocolList
            if (protocolList == null || givenProtocol == null) {
                throw AtomValidationException(
                    5042,
                    Errors.getErrorMessage(5042),
                    IllegalArgumentException()
                )
            }

            // The given protocol list decides support, using Protocol equality.
            if (!protocolListLocal.contains(givenProtocol)) {
                throw AtomValidationException(
                    5042,
                    Errors.getErrorMessage(5042),
                    IllegalArgumentException()
                )
            }

            // The result is discarded; only the list check above can reject a protocol.
            protocolListLocal.contains(givenProtocol)
        }

        /**
         * A channel with a positive id is returned unchanged. A channel with an id of zero or less
         * passes only when its code is non-empty. Otherwise the caller's code is thrown.
         */
        @Throws(AtomValidationException::class)
        fun checkValidChannel(channel: Channel?, name: String, code: Int): Channel? {
            if (channel?.id!! <= 0) {
                if (channel.code.isNullOrEmpty()) {
                    throw AtomValidationException(
                        code,
                        Errors.getErrorMessage(code),
                        IllegalArgumentException("Argument '$name' cannot be null")
                    )
                }
            }
            return channel
        }

        /**
         * Only a positive id is accepted, and then the city must also carry a country. For
         * example, id 0 throws with a NullPointerException cause, while id 7 with no country
         * throws with an IllegalArgumentException cause.
         */
        @Throws(AtomValidationException::class)
        fun checkValidCity(city: City?, name: String, code: Int): City? {
            if (city?.id!! > 0) {
                if (city.country == null) {
                    throw AtomValidationException(
                        code,
                        Errors.getErrorMessage(code),
                        IllegalArgumentException("Argument country slug in city cannot be null")
                    )
                }
                return city
            }
            throw AtomValidationException(
                code,
                Errors.getErrorMessage(code),
                NullPointerException("Argument '$name' cannot be null")
            )
        }

        /**
         * Passes when either country or isoCode is set. A null Country makes both safe calls yield
         * null, so it is rejected with the caller's code.
         */
        @Throws(AtomValidationException::class)
        fun checkValidCountry(country: Country?, name: String, code: Int): Country? {
            if (country?.country == null && country?.isoCode == null) {
                throw AtomValidationException(
                    code,
                    Errors.getErrorMessage(code),
                    IllegalArgumentException("Argument '$name' cannot be null")
                )
            }
            return country
        }

        /**
         * Throws on every call. The message always comes from 5137, while the exception carries
         * the caller's code. When a protocol is given, its protocol value replaces the
         * {InvalidProtocolName} placeholder in that message.
         */
        @Throws(AtomValidationException::class)
        fun checkValidDedicatedDNSProtocol(protocol: Protocol?, name: String, code: Int): Protocol? {
            var errorMessage = Errors.getErrorMessage(5137)
            if (protocol != null) {
                errorMessage = errorMessage.replace("{InvalidProtocolName}", protocol.protocol)
            }
            throw AtomValidationException(
                code,
                errorMessage,
                IllegalArgumentException()
            )
        }

        /**
         * Applies the same rule as checkValidCountry, requiring country or isoCode. However, it
         * throws the broader AtomException rather than AtomValidationException.
         */
        @Throws(AtomValidationException::class, AtomException::class)
        fun checkValidFreemiumCountry(
            country: Country?,
            countriesList: List<Country?>,
            name: String,
            code: Int
        ): Country? {
            if (country?.country == null && country?.isoCode == null) {
                throw AtomException(
                    code,
                    Errors.getErrorMessage(code),
                    IllegalArgumentException("Argument '$name' cannot be null")
                )
            }
            return country
        }

        @Throws(AtomValidationException::class)
        fun checkValidOVPNConfiguration(dns: String?, configuration: String?, code: Int): String? {
            val isDNSPresentInOVPNConfiguration =
                configuration != null && dns != null && configuration.lowercase().contains(dns.lowercase())
            if (isDNSPresentInOVPNConfiguration) {
                return configuration
            } else {
                throw AtomValidationException(
                    code,
                    Errors.getErrorMessage(code),
                    IllegalArgumentException("Provided DNS is mismatching with configuration")
                )
            }
        }

        /**
         * Accepts a protocol when either protocol or name is non-empty, so a Protocol with only a
         * name still passes. A null protocol throws the caller's code.
         */
        @Throws(AtomValidationException::class)
        fun checkValidProtocol(protocol: Protocol?, name: String, code: Int): Protocol? {
            if (protocol != null && (!TextUtils.isEmpty(protocol.protocol) || !TextUtils.isEmpty(protocol.name))) {
                return protocol
            } else {
                throw AtomValidationException(
                    code,
                    Errors.getErrorMessage(code),
                    IllegalArgumentException("Argument '$name' cannot be null")
                )
            }

        }

        /**
         * Uses exactly the same acceptance rule as checkValidProtocol, which lets recommended and
         * regular protocols report different codes.
         */
        @Throws(AtomValidationException::class)
        fun checkValidRecommendedProtocol(protocol: Protocol?, name: String, code: Int): Protocol? {
            if (protocol != null && (!TextUtils.isEmpty(protocol.protocol) || !TextUtils.isEmpty(protocol.name))) {
                return protocol
            } else {
                throw AtomValidationException(
                    code,
                    Errors.getErrorMessage(code),
                    IllegalArgumentException("Argument '$name' cannot be null")
                )
            }

        }

        /**
         * An empty list passes. Null entries are skipped. The first non-null filter with a null or
         * empty nasIdentifier raises 5115, and the same message also serves as the cause's text.
         */
        @Throws(AtomValidationException::class)
        fun checkValidServerFilter(serverFilters: List<ServerFilter?>) {
            if (!serverFilters.isEmpty()) {
                for (filter in serverFilters) {
                    if (filter != null && filter.nasIdentifier.isNullOrEmpty()) {
                        throw AtomValidationException(
                            5115,
                            Errors.getErrorMessage(5115),
                            IllegalArgumentException(Errors.getErrorMessage(5115))
                        )
                    }
                }
            }
        }

        /*
            Finding Range From Port String
         */
        @Throws(AtomValidationException::class)
        fun validatePort(rangeList: List<String>?, manualPort: Int?) {
            // The port is compared as its decimal text, so it can be matched against a digit
            // regex. For example, 8080 becomes "8080".
            val rangeListForManualPort = manualPort.toString()
            if (rangeList != null) {
                for (rangeData in rangeList) {
                    // Each entry is expected to be written as "min-max". For example, "8000-8100"
                    // splits into min "8000" and max "8100".
                    val splitArray: Array<String> =
                        rangeData.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    val min = splitArray[0]
                    val max = splitArray[1]

                    val range = NumericRangeRegexGenerator.rangeRegex(min, max)
                    // The whole port string must match the range regex. The first range that
                    // matches ends the check successfully.
                    if (Pattern.compile(range).matcher(rangeListForManualPort).matches()) {
                        return
                    }
                }
            }
            // Reached when the list is null, empty, or none of its ranges matches the port. All
            // three cases report 5079.
            throw AtomValidationException(
                5079,
                Errors.getErrorMessage(5079),
                IllegalArgumentException()
            )
        }

    }
}
