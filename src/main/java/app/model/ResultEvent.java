/*
 * Data-free EventBus message, posted when a main tab other than the first is selected.
 */
package app.model;

public class ResultEvent {
}
