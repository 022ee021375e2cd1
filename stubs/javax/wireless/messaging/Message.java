/*
 * Stand-in for the device's WMA (JSR 120) API, which no registry serves: only what SmsSender uses.
 */
package javax.wireless.messaging;

/**
 * Unlike WMA, this has no address or timestamp methods.
 */
public interface Message
{
}
