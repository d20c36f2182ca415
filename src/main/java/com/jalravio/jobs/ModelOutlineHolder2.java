/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.jalravio.jobs;

public abstract class ModelOutlineHolder2 {
}
