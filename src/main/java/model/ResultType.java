package model;

/** Kind of a resource result: plain site resources or strategy resources. */
public enum ResultType {
    res,
    strategyRes
}
