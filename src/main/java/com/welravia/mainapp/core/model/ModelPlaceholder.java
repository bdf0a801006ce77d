/*
 * An empty final class with no members or behavior.
 */
package com.welravia.mainapp.core.model;

public final class ModelPlaceholder {
}
