/*
 * Adds no members of its own, so implementers carry only MessageLiteOrBuilder's contract.
 */
package com.telneria.analytics.v1;

import com.google.protobuf.MessageLiteOrBuilder;

public interface EventOrBuilder extends MessageLiteOrBuilder {
}
