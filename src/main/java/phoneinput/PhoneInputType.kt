package phoneinput

/** What a phone page shows: the step of the entry, and whether the value is a phone number or an e-mail. */
class PhoneInputType {
    enum class Mode { CONFIRMATION }

    enum class Kind { PHONE, EMAIL }
}
