package com.dorvevex.holofan.activity;

import a.b.g.a.b_2;
import a.b.g.a.g_2;
import a.b.g.a.l_2;
import a.b.g.a.u;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import c.a.a.d_2;
import c.a.a.f_2;

import app.action.BaseActivity;
import app.action.PackageDownloadListener;
import app.action.UnknownSourcesClickListener;
import app.network.ApiClient;
import app.network.ProgressResponseBody;
import app.network.error.ErrorHandler;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;
import com.dorvevex.holofan.fragment.DeviceFragment;
import com.dorvevex.holofan.fragment.MediasFragment;
import com.dorvevex.holofan.model.PackageInfo;
import com.dorvevex.holofan.model.PackageLocal;
import com.dorvevex.holofan.model.PackageLocalDao;
import com.dorvevex.holofan.service.ConnectionService;

import f.a.e_2;
import f.a.n.a_2;

import i.a0;
import i.b0;
import i.e0;
import i.f0;
import i.v;
import i.w;
import i.y;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import k.a.a.c_2;
import k.a.a.m_2;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    @BindView(R.id.nvg_bar_main)
    public RadioGroup mNavigationBar;
    @BindView(R.id.devices)
    public RadioButton mDevices;

    public int checkedId;
    public String apkPath;
    public a_2 disposables;
    public ConnectionService connectionService;
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            connectionService = ((ConnectionService.LocalBinder) service).getService();
            c_2.c().a(new ConnectionHolder(connectionService));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public class ConnectionHolder {
        public ConnectionService service;

        public ConnectionHolder(ConnectionService service) {
            this.service = service;
        }
    }

    public ConnectionService getConnectionService() {
        return connectionService;
    }

    @SuppressLint("WrongConstant")
    public final void downloadApplication(String url) {
        Toast.makeText(this, "下载:" + url, 10).show();
        f_2.b_2 progressBuilder = new f_2.b_2(MainActivity.this);
        progressBuilder.b = getResources().getString(R.string.app_progress_title);
        progressBuilder.a("");
        progressBuilder.d = d_2.CENTER;
        progressBuilder.j0 = true;
        if (progressBuilder.s != null) {
            throw new IllegalStateException("You cannot set progress() when you're using a custom view.");
        }
        // Determinate progress from 0 to 100
        progressBuilder.B0 = false;
        progressBuilder.i0 = false;
        progressBuilder.k0 = -1;
        progressBuilder.l0 = 100;
        final f_2 dialog = progressBuilder.a();
        dialog.a(0);
        final ProgressResponseBody.ProgressListener progressListener = (bytesRead, contentLength, done) ->
                runOnUiThread(() -> {
                    int progress = (int) (bytesRead * 100.0F / contentLength);
                    dialog.a(progress);
                });
        final File file = new File(App.instance.getPackageFolder(), "app.apk");
        if (file.exists()) {
            file.delete();
        }
        disposables.c(e_2.a(() -> {
            y.b_2 builder = new y.b_2();
            v interceptor = chain -> {
                i.l0.f.f_2 realChain = (i.l0.f.f_2) chain;
                f0 originalResponse = realChain.a(realChain.f);
                f0.a_2 responseBuilder = originalResponse.j();
                // Wrap the body so the dialog receives download progress
                responseBuilder.g = new ProgressResponseBody(originalResponse.h, progressListener, 0);
                return responseBuilder.a();
            };
            builder.f.add(interceptor);
            y okClient = new y(builder);
            b0.a_2 builder1 = new b0.a_2();
            builder1.a(url);
            b0 request1 = builder1.a();
            a0 call1 = (a0) okClient.a(request1);
            f0 response1 = call1.b();
            if (!response1.i()) {
                Toast.makeText(this, response1.e, 10).show();
                throw new IOException("Unexpected code" + response1);
            }
            return response1.h;
        }).a(a.b.b.i.i.d_2::a)
                .a(error -> Log.e("MainActivity dev", "downloadApplication: " + error.getMessage()))
                .a(body -> disposables.c(e_2.a(() -> {
                    Log.d("dev", "downloadApplication: 下载apk");
                    InputStream in = body.i();
                    try {
                        OutputStream outputStream = new FileOutputStream(file.getAbsolutePath());
                        byte[] data = new byte[4096];
                        int count = -1;
                        while ((count = in.read(data)) != -1)
                            outputStream.write(data, 0, count);
                    } catch (Exception e) {
                        Toast.makeText(this, e.getMessage(), 10).show();
                        Log.e("dev", "downloadFirmware: " + e.getMessage());
                    }
                    dialog.dismiss();
                    apkPath = file.getAbsolutePath();
                    return true;
                }).a(a.b.b.i.i.d_2::a)
                        .a(error -> {
                            dialog.dismiss();
                            Toast.makeText(this, error.getMessage(), 10).show();
                        })
                        .b(result -> {
                            if (result) {
                                Toast.makeText(this, "下载成功", 10).show();
                                File apkFile = new File(apkPath);
                                Log.d("dev", "installApkO: ");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (this.getPackageManager().canRequestPackageInstalls()) {
                                        Log.d("dev", "8.0手机已经拥有安装未知来源应用的权限，直接安装！");
                                    } else {
                                        Log.d("dev", "installApkO: 获取未知来源");
                                        f_2.b_2 permissionBuilder = new f_2.b_2(MainActivity.this);
                                        permissionBuilder.b = "权限获取";
                                        permissionBuilder.a("安装应用需要打开安装未知来源应用权限，请去设置中开启权限");
                                        permissionBuilder.m = "确定";
                                        permissionBuilder.A = new UnknownSourcesClickListener(this);
                                        permissionBuilder.a();
                                        return;
                                    }
                                }
                                installApk(this, apkFile.getAbsolutePath());
                            }
                        })), new ErrorHandler()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(App.instance).edit();
        edit.putBoolean("app_quit", false);
        edit.apply();
        disposables = new a_2();
        checkFirmwareUpdate();
        int version = Integer.parseInt("1.1.3.8".replace(".", ""));
        e0 body = e0.a(w.a("application/json; charset=utf-8"), String.format("{\"platform\":%1$d,\"packagename\":\"%2$s\"}", 4, "com.dorvevex.3ddisplay"));
        disposables.c(ApiClient.getPackageService().queryApplication(body)
                .a(a.b.b.i.i.d_2::b)
                .a(error -> Log.e("dev", "updateApplication: " + error.getMessage()))
                .a(info -> {
                    if (version < info.version) {
                        f_2.b_2 updateBuilder = new f_2.b_2(MainActivity.this);
                        updateBuilder.b = getResources().getString(R.string.app_update_title);
                        updateBuilder.a(info.description);
                        updateBuilder.L = false;
                        updateBuilder.M = false;
                        updateBuilder.m = getResources().getString(R.string.app_update_button);
                        updateBuilder.A = new PackageDownloadListener(this, info);
                        updateBuilder.a();
                    }
                }, new ErrorHandler()));

        mNavigationBar.setOnCheckedChangeListener((radioGroup, id) -> {
            l_2 fm = h();
            u transaction = fm.a();
            g_2 fragment = fm.a(String.valueOf(id));
            if (checkedId != -1) {
                g_2 lastFragment = fm.a(String.valueOf(checkedId));
                // Op 4 hides the previously selected tab
                ((b_2) transaction).a(new b_2.a_2(4, lastFragment));
            }
            if (fragment == null) {
                switch (id) {
                    case R.id.devices:
                        fragment = new DeviceFragment();
                        break;
                    case R.id.medias:
                        fragment = new MediasFragment();
                        break;
                    default:
                        return;
                }
                ((b_2) transaction).a(R.id.content, fragment, String.valueOf(id), 1);
            } else {
                // Op 5 shows the already added fragment
                ((b_2) transaction).a(new b_2.a_2(5, fragment));
            }
            transaction.a();
            checkedId = id;
        });
        if (savedInstanceState == null) {
            checkedId = -1;
            ((RadioButton) mNavigationBar.getChildAt(0)).setChecked(true);
        } else {
            checkedId = savedInstanceState.getInt("checkId");
        }

        c_2.c().b(this);
        startService(new Intent(this, ConnectionService.class));
        bindService(new Intent(this, ConnectionService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(App.instance).edit();
        edit.putBoolean("app_quit", true);
        edit.apply();
        c_2.c().c(this);
        unbindService(connection);
        disposables.a();
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionService.EventMessage message) {
        switch (message.code) {
            case 257:
            case 258:
                break;
            case 513:
            case 514:
                if (connectionService != null) {
                    int count = connectionService.getDeviceAddresses().size();
                    String text;
                    if (count == 0) {
                        text = getString(R.string.all_devices);
                    } else {
                        text = getString(R.string.all_devices_with_count, count);
                    }
                    mDevices.setText(text);
                }
                break;
        }
    }

    public void checkFirmwareUpdate() {
        e0 body = e0.a(w.a("application/json; charset=utf-8"),
                String.format("{\"type\":%1$d,\"platform\":%2$d}", 1, 1));
        k.a.b.k.f_2<PackageLocal> query = App.instance.getDaoSession().getPackageLocalDao().queryBuilder();
        query.a(PackageLocalDao.Properties.PlatformId.a(1), PackageLocalDao.Properties.Type.a(1));
        PackageLocal local = query.a().b();
        App.flag = local == null ? 0 : local.getVersion();
        disposables.c(ApiClient.getPackageService().queryFirmware(body)
                .a(a.b.b.i.i.d_2::b)
                .a(error -> Log.e("dev", "updateFirmware: " + error.getMessage()))
                .a(info -> {
                    Log.d("dev", "updateFirmware: " + info.path);
                    if (null != local) {
                        if (local.getVersion() < info.version) {
                            App.instance.getDaoSession().getPackageLocalDao().deleteByKey(local.getId());
                            App.flag = 0;
                        } else {
                            return;
                        }
                    }
                    String url = "https://www.update-server.example" + "/" + info.path;
                    downloadFirmware(url, info);
                }, new ErrorHandler()));
    }

    public void downloadFirmware(final String url, final PackageInfo info) {
        final File firmwareFile = new File(App.instance.getPackageFolder(), info.type + ".pov");
        if (firmwareFile.exists()) {
            firmwareFile.delete();
        }
        disposables.c(e_2.a(() -> {
            y.b_2 builder = new y.b_2();
            y okClient = new y(builder);
            b0.a_2 builder1 = new b0.a_2();
            builder1.a(url);
            b0 request = builder1.a();
            a0 call = (a0) okClient.a(request);
            f0 response = call.b();
            if (!response.i()) {
                Log.e("MainActivity dev", "downloadFirmware: " + response);
                throw new IOException("Unexpected code" + response);
            }
            return response.h;
        }).a(a.b.b.i.i.d_2::a)
                .a(error -> Log.e("MainActivity dev", "downloadFirmware: " + error.getMessage()))
                .b(body -> disposables.c(e_2.a(() -> {
                    InputStream in = body.i();
                    try {
                        OutputStream out = new FileOutputStream(firmwareFile.getAbsolutePath());
                        byte[] data = new byte[4096];
                        int count;
                        while ((count = in.read(data)) != -1)
                            out.write(data, 0, count);
                        k.a.b.a_2 dao = App.instance.getDaoSession().getPackageLocalDao();
                        PackageLocal newLocal = new PackageLocal(info.platform_id, info.name,
                                info.packagename, info.type, info.version,
                                firmwareFile.getAbsolutePath(), info.description);
                        newLocal.setId((long) info.type);
                        dao.insert(newLocal);
                        App.flag = newLocal.getVersion();
                    } catch (Exception e) {
                        Log.e("dev", "downloadFirmware: " + e.getMessage());
                    }
                    return new Object();
                }).a(a.b.b.i.i.d_2::a)
                        .b(object -> {
                        }))));
    }

    public static void installApk(Context context, String filename) {
        Log.d("dev", "installApk: ");
        try {
            File apkfile = new File(filename);
            Intent install = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.setAction(Intent.ACTION_VIEW);
                install.addCategory(Intent.CATEGORY_DEFAULT);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri apkUri = FileProvider.getUriForFile(context, "com.dorvevex.holofan.fileprovider", apkfile);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                install.setAction(Intent.ACTION_VIEW);
                install.addCategory(Intent.CATEGORY_DEFAULT);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            }
            context.startActivity(install);
        } catch (Exception e) {
            Toast.makeText(context, "文件解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static void startDownload(MainActivity activity, String url) {
        activity.downloadApplication(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10086:
                installApk(this, apkPath);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        this.moveTaskToBack(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt("checkId", this.checkedId);
    }
}
