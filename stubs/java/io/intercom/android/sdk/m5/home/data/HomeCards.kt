// Stand-in for the Intercom SDK's home cards, only the help-centre card's data that the app names
// (HelpCenterCardLambda's mode 1 hands it to SearchBrowseCardKt) and the spaces and ticket-links
// cards' data (RouterLambda's kinds 15 and 16); the SDK is not in the build.
package io.intercom.android.sdk.m5.home.data

class HomeCards {
    class HomeHelpCenterData
    class HomeSpacesData
    class HomeTicketLinksData
}
