/*
 * Empty request model; Gson turns it into an empty JSON object.
 */
package app.cloud;

public class CloudRequest {
}
