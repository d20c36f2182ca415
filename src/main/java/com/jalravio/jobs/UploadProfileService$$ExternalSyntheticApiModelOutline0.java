package com.jalravio.jobs;

//noinspection all
public abstract /* synthetic */ class UploadProfileService$$ExternalSyntheticApiModelOutline0 {
}
