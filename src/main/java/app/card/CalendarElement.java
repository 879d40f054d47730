package app.card;

/**
 * A calendar element of the note page. The bridge sends it to the page as JSON (Gson), in
 * insertCalendarElement and updateCalendarById; the page defines its fields, and no caller in
 * the app fills one yet.
 */
public final class CalendarElement {
    public CalendarElement() {

    }
}
