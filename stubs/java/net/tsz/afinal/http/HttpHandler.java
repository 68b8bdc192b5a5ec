// Stand-in for afinal's HttpHandler: the handle of a started request (callers only keep it).
package net.tsz.afinal.http;

public class HttpHandler<T> {
}
