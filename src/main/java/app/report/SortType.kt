package app.report

/**
 * The splash ad networks, in the names SplashView switches on.
 */
enum class SortType {
    TX, KS, TT, TT_MORE, HW
}
