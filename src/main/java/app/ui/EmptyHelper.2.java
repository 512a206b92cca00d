package app.ui;

/** Marker type for the package-visible SplashTask constructor. */
class EmptyHelper {
}
