/*
 * Ways of loading resources; the parser copies the chosen mode onto frames and strategies.
 */
package app.resource;

/**
 * 加载资源的方式
 */
public enum LoadMode {
    Default,
    Once
}
