/*
 * Declares no members, so implementing it requires nothing.
 */
package com.quaralia.workplatform.modelimpl;

public interface ILoginModel {
}
