package env;

/** Server environment of the IOP SDK; selects the test or production hosts. */
public enum Environment {
    test,
    prod
}
