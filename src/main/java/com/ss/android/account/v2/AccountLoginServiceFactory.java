/*
 * Container provider for AccountLoginService: getType names the interface as its key, and create
 * ignores its arguments and returns a new AccountLoginServiceImpl on every call.
 */
package com.ss.android.account.v2;

import com.bytedance.module.container.provider.Provider;

final class AccountLoginServiceFactory implements Provider<AccountLoginService> {
    @Override
    public AccountLoginService create(Object... arg) {
        return new AccountLoginServiceImpl();
    }

    @Override
    public Class<AccountLoginService> getType() {
        return AccountLoginService.class;
    }

}
