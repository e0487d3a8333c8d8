package com.dornevik.kdt.medium.remote.update.remote;

/**
 * Remote service.
 *
 */
public interface UpdateService {
}
