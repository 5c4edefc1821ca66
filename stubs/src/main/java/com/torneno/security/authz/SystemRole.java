// Stand-in for the platform's system roles, named by the DAO's authorization annotations.
package com.torneno.security.authz;

public enum SystemRole {
    DATA_GOVERNORS, REPORT_CREATORS, APP_USER
}
