/*
 * Selects which calendar system the manager and formatter use.
 */
package im.rivers.backend.calendar.format;

public enum CalendarType {
    GREGORIAN,
    PERSIAN
}
